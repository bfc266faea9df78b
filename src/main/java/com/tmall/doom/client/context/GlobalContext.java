/*
 * Holds the application class loader that ClientContainer captures at boot, and tells whether the
 * current thread's trace is replaying.
 */
package com.tmall.doom.client.context;

import com.tmall.doom.client.context.trace.ContextAccessor;
import com.tmall.doom.client.context.trace.TraceDataContext;

/**
 * 客户端全局上下文
 */
public class GlobalContext {
    /**
     * The application's class loader, kept when the client boots.
     */
    private static volatile ClassLoader appClassLoader;

    public static ClassLoader getAppClassLoader() {
        return appClassLoader;
    }

    /**
     * Called by ClientContainer.boot before the config is checked.
     */
    public static void setAppClassLoader(ClassLoader classLoader) {
        appClassLoader = classLoader;
    }

    /**
     * 当前线程是否在回放
     */
    public static boolean isNeedReplay() {
        TraceDataContext trace = ContextAccessor.getTraceDataContext();
        // With no trace open on this thread, the answer is false.
        return trace != null && trace.isNeedReplay();
    }
}
