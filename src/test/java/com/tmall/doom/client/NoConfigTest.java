/*
 * Starts the example context with the config property cleared and expects the client to stay off.
 * There is no config, every role flag is false, the start-up is recorded as failed, and no bean is
 * registered. Context and trace lookups give null, the message manager is not ready, and the store
 * refuses reads.
 */
package com.tmall.doom.client;

import com.tmall.doom.client.config.BootInitConfig;
import com.tmall.doom.client.replay.JavaReplaySourceManager;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NoConfigTest {

    @Test
    public void clientStaysOffWithoutAConfig() throws Exception {
        // ClientContainer reads this property only when it is first initialized, so it is cleared
        // before the context starts.
        System.clearProperty(ClientContainer.CONFIG_PROPERTY);
        new ClassPathXmlApplicationContext("doom-example.xml").close();

        assertNull(Doom.getClientConfig());
        assertFalse(BootInitConfig.isConfigInitOk);
        assertFalse(Doom.isReplayHost());
        assertFalse(Doom.isCollectHost());
        assertFalse(Doom.isCollectAndReplay());
        assertFalse(Doom.isClientInitSuccess());
        // ClientInitializer catches the data store's rejection of the null config and records the
        // failure.
        assertTrue(BootInitConfig.isClientInitialedFailed);
        JavaReplaySourceManager sources = (JavaReplaySourceManager) ClientContainer.getComponentByName("javaReplaySourceManager");
        assertNull(sources.getSource("com.tmall.doom.example.GreetingService"));
        Doom.setDisConnectSwitch(true);
        assertNull(Doom.getContext());
        assertNull(Doom.getTraceId());
        assertFalse(new Doom().isReplaying());
        // Never ready, because init never set the endpoint.
        assertFalse(Doom.getMessageManager().isReady());
        try {
            // With no config, the domain is null, so init throws IllegalStateException.
            Doom.getMessageManager().init();
            throw new AssertionError("init needs the Doom server's domain");
        } catch (IllegalStateException expected) {
        }
        try {
            // The store directory was never set, so the key lookup throws IllegalStateException.
            Doom.readFromDataStore("case1");
            throw new AssertionError("the store is not initialized");
        } catch (IllegalStateException expected) {
        }
    }
}
