/*
 * Checks TraceDataContext's semicolon-joined form, which holds eight fields in a fixed order:
 * multi-app name, task id, invoke flag, trace id, data key, need-replay flag, context key and
 * thread type. It checks the round trip through that form, the defaults kept for empty fields, and
 * the null result for malformed input.
 */
package com.tmall.doom.client.context.trace;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TraceDataContextTest {

    @Test
    public void roundTripsTheSimpleString() {
        TraceDataContext trace = new TraceDataContext();
        trace.setMultiAppName("app");
        trace.setTaskId(12L);
        trace.setInvokeFlag(7L);
        trace.setTraceId("t1");
        trace.setDataKey("k");
        trace.setNeedReplay(true);
        trace.setContextKey("ctx");
        trace.setThreadType(TraceDataContext.THREAD_REPLAY);
        String str = trace.toSimpleString();
        // THREAD_REPLAY is written as its number, 2, in the last field.
        assertEquals("app;12;7;t1;k;true;ctx;2", str);

        TraceDataContext back = TraceDataContext.fromSimpleString(str);
        assertEquals(str, back.toSimpleString());
        assertTrue(TraceDataContext.isValid(back));
    }

    @Test
    public void keepsDefaultsForEmptyFields() {
        // Empty fields in a fresh context's string must parse back as null or 0, not as empty
        // text, and such a context does not pass isValid.
        TraceDataContext trace = TraceDataContext.fromSimpleString(new TraceDataContext().toSimpleString());
        assertNull(trace.getTaskId());
        assertNull(trace.getContextKey());
        assertEquals(0, trace.getThreadType());
        assertFalse(TraceDataContext.isValid(trace));
    }

    @Test
    public void rejectsBadInput() {
        // A task id that is not a number makes the whole parse give null rather than skipping that
        // field.
        assertNull(TraceDataContext.fromSimpleString("app;notANumber;;t1"));
        assertNull(TraceDataContext.fromSimpleString(""));
        assertFalse(TraceDataContext.isValid(null));
    }
}
