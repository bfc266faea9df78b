/*
 * Runs the example's Spring context against a local HTTP server that stands in for the Doom server
 * and keeps the last body posted on each path. The config lists this host's address as a replay
 * host and points the client at that server. After the context starts, Probe is registered as a
 * replay bean by hand. Tests cover replay, online replay, and message sending and failure. They
 * also cover role flags, the isolation switch, the file store and invoke serialization. Later
 * tests depend on shared state, so the message manager's accessor and the config domain are
 * restored after use.
 */
package com.tmall.doom.client;

import com.sun.net.httpserver.HttpServer;
import com.tmall.doom.agent.AgentUtil;
import com.tmall.doom.client.casemanage.CaseCategory;
import com.tmall.doom.client.middleware.HttpMessageManager;
import com.tmall.doom.client.middleware.MessageManager;
import com.tmall.doom.client.model.context.DoomContext;
import com.tmall.doom.client.model.context.InvokeContext;
import com.tmall.doom.client.model.context.JavaInvoke;
import com.tmall.doom.client.replay.JavaReplaySourceManager;
import com.tmall.doom.client.userinterface.BetaFlowAccessor;
import com.tmall.doom.example.GreetingService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The example's Spring context on a host that the config lists as a replay host.
 */
public class ReplayHostTest {
    /**
     * Shared by all tests and closed once in closeSpring.
     */
    private static ClassPathXmlApplicationContext context;
    /** The last body that the Doom server got on each path. */
    private static final Map<String, byte[]> RECEIVED = new ConcurrentHashMap<String, byte[]>();
    private static HttpServer doomServer;

    @BeforeClass
    public static void startSpring() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        doomServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        doomServer.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns a value that isn't positive, which collects the whole
            // request body.
            for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // Keyed by path, so a later post to the same path overwrites the earlier one; tests
            // clear the map before sending.
            RECEIVED.put(exchange.getRequestURI().getPath(), body.toByteArray());
            // -1 means no response body; status 200 is what HttpMessageManager.post counts as
            // success.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        doomServer.start();
        // Listing the local address in betaIpList makes this a replay host. The second argument is
        // this server's address, so the client's posts land in RECEIVED.
        TestConfigs.useConfig("{\"run\":true,\"betaIpList\":[\"" + AgentUtil.localIp() + "\"]}",
            "127.0.0.1:" + doomServer.getAddress().getPort());
        // Starting the context runs the client's bean registration and initialization; Probe is
        // not a Spring bean, so it is registered by hand right after.
        context = new ClassPathXmlApplicationContext("doom-example.xml");
        ((JavaReplaySourceManager) ClientContainer.getComponentByName("javaReplaySourceManager")).registerSingleton(new Probe());
    }

    @AfterClass
    public static void closeSpring() {
        context.close();
        doomServer.stop(0);
    }

    /**
     * A replayed service that looks at the client's context from inside the call.
     */
    public static class Probe {
        /**
         * Static, so a test can read what the call saw after the replay returns.
         */
        static String seen;

        /**
         * seen holds four results: whether the context's trace id feature equals the current trace
         * id, whether the thread is replaying, the recorded Dao response, and whether a beta
         * context exists. Under replay this is "true true recorded row true".
         */
        public String probe(int times) {
            InvokeContext online = Doom.getOnlineContext();
            seen = Doom.getContext().getFeature("betaTraceId").equals(Doom.getTraceId()) + " "
                + new Doom().isReplaying() + " " + online.getSubInvoke("a.Dao@get(long)").getResponse() + " "
                + (Doom.getBetaContext() != null);
            // For example, 3 gives "xxx".
            return StringUtils.repeat("x", times);
        }

        public String fail() {
            throw new IllegalStateException("probe failed");
        }
    }

    /**
     * Builds a message body: a main invoke with its parameters serialized, plus one recorded Dao
     * sub-invoke that returns "recorded row". The whole DoomContext is then serialized.
     */
    private static byte[] recorded(String service, String method, String[] paramsType, Object... params) throws Exception {
        JavaInvoke invoke = new JavaInvoke();
        invoke.setServiceName(service);
        invoke.setMethod(method);
        invoke.setParamsType(paramsType);
        invoke.setParams(params);
        // The handler calls unSerialize on this invoke before using its parameters.
        invoke.serialize();
        DoomContext doomContext = DoomContext.create(false);
        doomContext.getOnlineContext().setMainInvoke(invoke);
        JavaInvoke dao = new JavaInvoke();
        dao.setServiceName("a.Dao");
        dao.setMethod("get");
        dao.setParamsType(new String[] {"long"});
        dao.setReturnObj("recorded row");
        // Probe looks this sub-invoke up as "a.Dao@get(long)".
        doomContext.getOnlineContext().addSubInvoke(dao);
        return Doom.getSerializerTool().serialize(doomContext);
    }

    private static JavaInvoke mainInvoke(InvokeContext invokeContext) {
        return (JavaInvoke) invokeContext.getMainInvoke();
    }

    @Test
    public void replaysARecordedCallOnTheBean() throws Exception {
        // GreetingService was registered when Spring started, so its class name finds the bean.
        DoomContext result = Doom.replay(recorded(GreetingService.class.getName(), "greet",
            new String[] {"java.lang.String"}, "doom"));
        JavaInvoke beta = mainInvoke(result.getBetaContext());
        assertEquals("hello doom", beta.getReturnObj());
        assertEquals("doom", beta.getParams()[0]);
        // A direct call gives the same result as the replayed one.
        assertEquals("hello doom", context.getBean(GreetingService.class).greet("doom"));
        assertNotNull(result.getFeature("betaTraceId"));
    }

    @Test
    public void answersInsideAReplayedCall() throws Exception {
        // The 3 is boxed as an Integer and passed to probe(int), which was resolved from the type
        // name "int".
        DoomContext result = Doom.replay(recorded(Probe.class.getName(), "probe", new String[] {"int"}, 3));
        assertEquals("xxx", mainInvoke(result.getBetaContext()).getReturnObj());
        assertEquals("true true recorded row true", Probe.seen);
        // The trace was ended in a finally block, so nothing is left on this thread after the
        // replay.
        assertNull(Doom.getContext());
        assertNull(Doom.getTraceId());
        assertFalse(new Doom().isReplaying());
    }

    @Test
    public void recordsWhatTheReplayedMethodThrew() throws Exception {
        DoomContext result = Doom.replay(recorded(Probe.class.getName(), "fail", new String[0]));
        // The target's exception is recorded on the beta invoke instead of being thrown by replay.
        Throwable thrown = mainInvoke(result.getBetaContext()).getThrowableReal();
        assertEquals("probe failed", thrown.getMessage());
        assertNull(Doom.getTraceId());
    }

    @Test
    public void namesAServiceWithoutBean() throws Exception {
        try {
            // The lookup fails before any trace is opened, and the error message names the missing
            // service.
            Doom.replay(recorded("a.Missing", "call", new String[0]));
            throw new AssertionError("a service without bean must fail");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("a.Missing"));
        }
    }

    @Test
    public void onlineReplaySendsTheContextToTheDoomServer() throws Exception {
        RECEIVED.clear();
        // The test expects an online replay: it expects the "false" replaying flag and no beta
        // context inside the call, and a context with the trigger result "xx" posted to /doom.
        Doom.call(recorded(Probe.class.getName(), "probe", new String[] {"int"}, 2));
        assertTrue(Probe.seen.startsWith("true false recorded row false"));
        DoomContext sent = (DoomContext) Doom.getSerializerTool().deserialize(RECEIVED.get("/doom"));
        assertEquals("xx", mainInvoke(sent.getTriggerContext()).getReturnObj());
        assertNull(sent.getBetaContext());
    }

    @Test
    public void messageManagerPostsToTheDoomServer() throws Exception {
        RECEIVED.clear();
        MessageManager messageManager = Doom.getMessageManager();
        assertTrue(messageManager.isReady());
        // A Map is posted as JSON text, not Hessian bytes.
        messageManager.sendSingleMessageToDoom(Collections.singletonMap("caseId", "7"));
        assertEquals("{\"caseId\":\"7\"}", new String(RECEIVED.get("/doom/single"), StandardCharsets.UTF_8));
        // A context is serialized and posted on /beta.
        messageManager.sendMessageToBeta(new DoomContext());
        assertTrue(RECEIVED.containsKey("/beta"));

        // beforeSendDoom runs before serialization, so the feature it sets shows up in the posted
        // body.
        messageManager.setBetaFlowAccessor(new BetaFlowAccessor() {
            public void beforeReplay(DoomContext doomContext) {
            }

            public void beforeSendDoom(DoomContext doomContext) {
                doomContext.setFeature("checked", "yes");
            }

            public void afterReplay(DoomContext doomContext) {
            }
        });
        assertTrue(messageManager.sendMessageToDoom(new DoomContext()));
        // Reset, because the message manager is shared with the other tests.
        messageManager.setBetaFlowAccessor(null);
        DoomContext sent = (DoomContext) Doom.getSerializerTool().deserialize(RECEIVED.get("/doom"));
        assertEquals("yes", sent.getFeature("checked"));
    }

    @Test
    public void sendFailsWhenTheServerDoesNotAnswer() throws Exception {
        // Binding and then closing leaves a port with nothing listening, so the send is refused
        // and returns false.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();
        String domain = Doom.getClientConfig().getExtra("preDoomDomainOnline");
        // A new manager reads the domain only in init, so the shared config's domain is restored
        // right after.
        Doom.getClientConfig().addExtra("preDoomDomainOnline", "127.0.0.1:" + closedPort);
        MessageManager messageManager = new HttpMessageManager();
        messageManager.init();
        Doom.getClientConfig().addExtra("preDoomDomainOnline", domain);
        assertFalse(messageManager.sendMessageToDoom(new DoomContext()));
    }

    @Test
    public void startRegistersBeansAndInitializesTheClient() {
        assertTrue(Doom.isClientInitSuccess());
        assertTrue(Doom.isReplayHost());
        assertFalse(Doom.isCollectHost());
        assertTrue(Doom.isCollectAndReplay());
        // This is the context class loader of the thread that first initialized ClientContainer.
        assertSame(Thread.currentThread().getContextClassLoader(), Doom.getAppClassLoader());
        JavaReplaySourceManager sources = (JavaReplaySourceManager) ClientContainer.getComponentByName("javaReplaySourceManager");
        assertSame(context.getBean(GreetingService.class), sources.getSource(GreetingService.class.getName()));
        // The initial bean is also registered, and it is found under the ApplicationContextAware
        // interface name.
        assertSame(context.getBean("doomClientInitialBean"),
            sources.getSource("org.springframework.context.ApplicationContextAware"));
        assertTrue(Doom.getMessageManager().isReady());
    }

    @Test
    public void switchesIsolation() {
        // The test expects true to set the isolate level to "strict" and false to set it to
        // "replay".
        Doom.setDisConnectSwitch(true);
        assertEquals("strict", Doom.getClientConfig().getIsolateLevel());
        Doom.setDisConnectSwitch(false);
        assertEquals("replay", Doom.getClientConfig().getIsolateLevel());
    }

    @Test
    public void readsAStoredCase() throws Exception {
        // This is the store directory for the app name doom-test, following the
        // ${user.home}/${appName}/store layout.
        File store = new File(System.getProperty("user.home"), "doom-test/store");
        Files.write(new File(store, "case1").toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, Doom.readFromDataStore("case1"));
        try {
            // A key that was never stored throws NoSuchFileException from Files.readAllBytes.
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
        // A null parameter is included, so serialization must cope with it.
        invoke.setParams(new Object[] {category, null});
        invoke.setReturnObj(new GreetingService());
        invoke.setThrowable(new IllegalStateException("boom"));

        // After serialize, each parameter is held as bytes; unSerialize restores the objects
        // through the application class loader.
        invoke.serialize();
        assertTrue(invoke.getParams()[0] instanceof byte[]);
        invoke.unSerialize();

        assertEquals(category.getCategoryCode(), ((CaseCategory) invoke.getParams()[0]).getCategoryCode());
        assertSame(Doom.getAppClassLoader(), invoke.getReturnObj().getClass().getClassLoader());
        assertEquals("boom", invoke.getThrowableReal().getMessage());
        assertFalse(invoke.isSerialized());
    }
}
