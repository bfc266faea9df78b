/*
 * Checks how InvokeContext records one main invoke and numbered sub invokes. Sub invokes are found
 * again by identity or URL, in the order they were added, and executed SQL is kept once per
 * normalised key. The tests also cover XOR of invoke flags, a locked context, how a JavaInvoke
 * shows its request and throwable, and how Doom turns recorded exceptions into numbered features.
 */
package com.tmall.doom.client.model.context;

import com.tmall.doom.client.Doom;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class InvokeContextTest {

    /**
     * Builds a JavaInvoke whose params array has one null slot for each type, so the two arrays
     * always have equal length.
     */
    private static JavaInvoke javaInvoke(String service, String method, String... paramsType) {
        JavaInvoke invoke = new JavaInvoke();
        invoke.setServiceName(service);
        invoke.setMethod(method);
        invoke.setParamsType(paramsType);
        invoke.setParams(new Object[paramsType.length]);
        return invoke;
    }

    @Test
    public void recordsMainAndSubInvokesInOrder() {
        DoomContext doomContext = DoomContext.create(false);
        InvokeContext context = doomContext.getOnlineContext();
        context.setMainInvoke(javaInvoke("a.Service", "call", "java.lang.String"));
        JavaInvoke first = javaInvoke("a.Dao", "get", "long");
        JavaInvoke second = javaInvoke("a.Dao", "get", "long");
        HttpInvoke http = new HttpInvoke();
        http.setUrl("/item.htm");
        http.setResponseBody("{\"id\":1}");
        context.addSubInvoke(first);
        context.addSubInvoke(http);
        context.addSubInvoke(second);

        // The identity uses the simple type name, so java.lang.String becomes String.
        assertEquals("a.Service@call(String)", doomContext.getMainInvokeIdentity());
        assertEquals(3, context.getSubInvokeCount());
        assertEquals(1, first.getIndex());
        // Indexes count every sub invoke from 1, the HTTP one included, so the second DAO call is
        // 3, not 2.
        assertEquals(3, second.getIndex());
        assertSame(first, context.getSubInvoke("a.Dao@get(long)"));
        assertSame(second, context.getSubInvoke("a.Dao@get(long)"));
        // Each lookup takes the next unread invoke with that identity. The third lookup finds none
        // left and gives null.
        assertNull(context.getSubInvoke("a.Dao@get(long)"));
        // An HTTP invoke is looked up by its URL rather than by a class and method identity.
        assertSame(http, context.getSubInvoke("/item.htm"));
        // The response body text is parsed as JSON into a map, so "id" comes back as the number 1.
        assertEquals(1, ((Map) http.getResponse()).get("id"));
        assertNull(context.getSubInvoke("unknown"));
    }

    @Test
    public void keepsOneSqlPerKey() {
        InvokeContext context = new InvokeContext();
        context.addExecutedSql("select * from `item` where id = 1 /* hint */");
        // This differs from the first statement only in case, backticks and the comment. It maps
        // to the same key and is dropped, which leaves the first text as it was.
        context.addExecutedSql("SELECT * FROM item WHERE id = 1");
        context.addExecutedSql("select * from item where id = 2");
        // An empty statement is expected to be ignored, not stored.
        context.addExecutedSql("");
        assertEquals(Arrays.asList("select * from `item` where id = 1 /* hint */", "select * from item where id = 2"),
            context.getExecutedSql());
    }

    @Test
    public void xorsInvokeFlags() {
        InvokeContext context = new InvokeContext();
        assertFalse(context.xorInvokeFlagAndCheckIfFlagZero(5));
        assertFalse(context.xorInvokeFlagAndCheckIfFlagZero(3));
        // The flag starts at 0: 0 XOR 5 is 5, and 5 XOR 3 is 6. Neither step is zero, so both
        // return false.
        assertEquals(6, context.getInvokeFlag());
        // 6 XOR 6 is 0, so this call reports true.
        assertTrue(context.xorInvokeFlagAndCheckIfFlagZero(6));
    }

    @Test
    public void lockedContextTakesNoSubInvoke() {
        InvokeContext context = new InvokeContext();
        // A locked context is expected to drop sub invokes silently, without throwing.
        context.setLocked(true);
        context.addSubInvoke(javaInvoke("a.Dao", "get"));
        assertEquals(0, context.getSubInvokeCount());
    }

    @Test
    public void javaInvokeRequestAndClearedThrowable() {
        JavaInvoke invoke = javaInvoke("a.Service", "call", "java.lang.String", "java.lang.String");
        invoke.setParams(new Object[] {"x", "y"});
        // Request keys are the 1-based position in brackets followed by the declared type.
        assertEquals("{[1]java.lang.String=x, [2]java.lang.String=y}", invoke.getRequest().toString());
        invoke.setThrowable(new IllegalStateException("bad"));
        assertTrue(invoke.stackTraceDetail().startsWith("java.lang.IllegalStateException: bad"));
        invoke.clearRequest();
        // After clearRequest the throwable is kept only as "class|message" text, and the real
        // exception object is gone.
        assertEquals("java.lang.IllegalStateException|bad", invoke.getThrowable());
        assertNull(invoke.getThrowableReal());
    }

    @Test
    public void transformsExceptionStacksIntoFeatures() {
        DoomContext doomContext = new DoomContext(new InvokeContext(), new InvokeContext(), null);
        doomContext.getOnlineContext().addThrowable(new IllegalStateException("online boom"));
        doomContext.getBetaContext().addThrowable(new IllegalArgumentException("beta one"));
        doomContext.getBetaContext().addThrowable(new UnsupportedOperationException("beta two"));

        // Each context's exceptions become features named doom-ex-0, doom-ex-1 and so on, numbered
        // separately per context, and the exception lists are then emptied.
        Doom.transformExceptionStackAndClean(doomContext);

        Map<String, String> online = doomContext.getOnlineContext().getFeatures();
        assertTrue(online.get("doom-ex-0").startsWith("java.lang.IllegalStateException: online boom"));
        Map<String, String> beta = doomContext.getBetaContext().getFeatures();
        assertTrue(beta.get("doom-ex-0").startsWith("java.lang.IllegalArgumentException: beta one"));
        assertTrue(beta.get("doom-ex-1").startsWith("java.lang.UnsupportedOperationException: beta two"));
        assertEquals(0, doomContext.getOnlineContext().getThrowables().size());
        assertEquals(0, doomContext.getBetaContext().getThrowables().size());
    }
}
