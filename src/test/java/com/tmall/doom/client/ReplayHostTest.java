package com.tmall.doom.client;

import com.tmall.doom.client.casemanage.CaseCategory;
import com.tmall.doom.client.model.context.JavaInvoke;
import com.tmall.doom.client.replay.JavaReplaySourceManager;
import com.tmall.doom.example.GreetingService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The example's Spring context on a host that the config lists as a replay host.
 */
public class ReplayHostTest {
    private static ClassPathXmlApplicationContext context;

    @BeforeClass
    public static void startSpring() throws Exception {
        TestConfigs.useConfig("{\"run\":true,\"betaIpList\":[\"" + com.tmall.doom.agent.AgentUtil.localIp() + "\"]}",
            "localhost:1");
        context = new ClassPathXmlApplicationContext("doom-example.xml");
    }

    @AfterClass
    public static void closeSpring() {
        context.close();
    }

    @Test
    public void startRegistersBeansAndInitializesTheClient() {
        assertTrue(Doom.isClientInitSuccess());
        assertTrue(Doom.isReplayHost());
        assertFalse(Doom.isCollectHost());
        assertTrue(Doom.isCollectAndReplay());
        assertSame(Thread.currentThread().getContextClassLoader(), Doom.getAppClassLoader());
        JavaReplaySourceManager sources = (JavaReplaySourceManager) ClientContainer.getComponentByName("javaReplaySourceManager");
        assertSame(context.getBean(GreetingService.class), sources.getSource(GreetingService.class.getName()));
        assertSame(context.getBean("doomClientInitialBean"),
            sources.getSource("org.springframework.context.ApplicationContextAware"));
    }

    @Test
    public void switchesIsolation() {
        Doom.setDisConnectSwitch(true);
        assertEquals("strict", Doom.getClientConfig().getIsolateLevel());
        Doom.setDisConnectSwitch(false);
        assertEquals("replay", Doom.getClientConfig().getIsolateLevel());
    }

    @Test
    public void readsAStoredCase() throws Exception {
        File store = new File(System.getProperty("user.home"), "doom-test/store");
        Files.write(new File(store, "case1").toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, Doom.readFromDataStore("case1"));
        try {
            Doom.readFromDataStore("absent");
            throw new AssertionError("a missing key must throw");
        } catch (NoSuchFileException expected) {
        }
    }

    @Test
    public void serializesInvokeData() throws Exception {
        CaseCategory category = new CaseCategory();
        category.addLabel("scene", "order");
        JavaInvoke invoke = new JavaInvoke();
        invoke.setParams(new Object[] {category, null});
        invoke.setReturnObj(new GreetingService());
        invoke.setThrowable(new IllegalStateException("boom"));

        invoke.serialize();
        assertTrue(invoke.getParams()[0] instanceof byte[]);
        invoke.unSerialize();

        assertEquals(category.getCategoryCode(), ((CaseCategory) invoke.getParams()[0]).getCategoryCode());
        assertSame(Doom.getAppClassLoader(), invoke.getReturnObj().getClass().getClassLoader());
        assertEquals("boom", invoke.getThrowableReal().getMessage());
        assertFalse(invoke.isSerialized());
    }
}
