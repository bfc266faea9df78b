/*
 * Pairs a thread-local TraceDataContext with a map from trace id to DoomContext, so code running
 * inside a trace can reach its DoomContext through the id. startTrace and endTrace must be called
 * as a pair on the same thread, and endTrace clears both entries.
 */
package com.tmall.doom.client.context.trace;

import com.tmall.doom.client.model.context.DoomContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当前线程的链路数据，以及每条运行中链路的 DoomContext
 */
public class ContextAccessor {
    private static final ThreadLocal<TraceDataContext> TRACE = new ThreadLocal<TraceDataContext>();
    private static final Map<String, DoomContext> CONTEXTS = new ConcurrentHashMap<String, DoomContext>();

    public static DoomContext getContext(String traceId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return traceId == null ? null : CONTEXTS.get(traceId);
    }

    public static String getTraceId() {
        TraceDataContext trace = TRACE.get();
        return trace == null ? null : trace.getTraceId();
    }

    public static TraceDataContext getTraceDataContext() {
        return TRACE.get();
    }

    /**
     * Opens the trace on the current thread; endTrace closes it.
     */
    public static void startTrace(TraceDataContext trace, DoomContext doomContext) {
        TRACE.set(trace);
        // The trace id must be non-null, because ConcurrentHashMap rejects null keys.
        CONTEXTS.put(trace.getTraceId(), doomContext);
    }

    public static void endTrace() {
        TraceDataContext trace = TRACE.get();
        // Calling endTrace without an open trace does nothing.
        if (trace != null) {
            CONTEXTS.remove(trace.getTraceId());
            TRACE.remove();
        }
    }
}
