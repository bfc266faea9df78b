/*
 * With a config whose run flag is set but with no IP lists, the client starts and
 * collect-and-replay is on. The host is neither a replay nor a collect host, and the example bean
 * is not registered for replay.
 */
package com.tmall.doom.client;

import com.tmall.doom.agent.AgentUtil;
import com.tmall.doom.client.replay.JavaReplaySourceManager;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NeitherListTest {

    @Test
    public void hostInNeitherListRegistersNoBean() throws Exception {
        TestConfigs.useConfig("{\"run\":true}", "localhost:1");
        new ClassPathXmlApplicationContext("doom-example.xml").close();

        assertTrue(Doom.isClientInitSuccess());
        assertTrue(Doom.isCollectAndReplay());
        assertFalse(Doom.isReplayHost());
        assertFalse(Doom.isCollectHost());
        JavaReplaySourceManager sources = (JavaReplaySourceManager) ClientContainer.getComponentByName("javaReplaySourceManager");
        assertNull(sources.getSource("com.tmall.doom.example.GreetingService"));

        // The test expects the collect role to follow the list at call time, so adding the local
        // address after boot makes this host a collect host.
        Doom.getClientConfig().getAppControlInfo().getCollectIpList().add(AgentUtil.localIp());
        assertTrue(Doom.isCollectHost());
    }
}
