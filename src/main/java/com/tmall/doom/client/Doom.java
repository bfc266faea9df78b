/*
 * Static facade that lets application code reach the doom client runtime through reflection. init
 * resolves static methods of GlobalContext, ClientContainer and ContextAccessor once, and the
 * reflective accessors call init and then invoke the cached handle, returning null or false when a
 * handle is missing or the call throws. Trace-scoped context is read by first fetching the trace
 * id and then looking up the DoomContext for it; the online and beta views come from that context.
 * Host-role queries prefer InvokeControl once collect-and-replay is on and client init has
 * succeeded, and otherwise fall back to BootInitConfig flags. Component lookups go through the
 * container's getComponent(Class).
 */
package com.tmall.doom.client;

import com.tmall.doom.client.config.BootInitConfig;
import com.tmall.doom.client.config.ClientConfig;
import com.tmall.doom.client.middleware.Message;
import com.tmall.doom.client.middleware.MessageManager;
import com.tmall.doom.client.model.constants.DoomConstants;
import com.tmall.doom.client.model.context.DoomContext;
import com.tmall.doom.client.model.context.InvokeContext;
import com.tmall.doom.client.replay.ReplayHandler;
import com.tmall.doom.client.store.DataStoreService;
import com.tmall.doom.client.store.SerializerTool;

import java.lang.reflect.Method;

/**
 * class for doom client using
 */
public class Doom {

    /**
     * Reflective handles filled by init; while one is null the accessor that uses it returns null
     * or false.
     */
    private static Method getContextMethod;
    private static Method isNeedReplayMethod;
    private static Method getTraceIdMethod;

    /**
     * get dooIn's context
     *
     * @return DoomContext
     */
    public static DoomContext getContext() {
        init();

        // The trace id is fetched first because ContextAccessor.getContext looks the context up by
        // it; a null id is passed through as is.
        String traceId = getTraceId();
        try {
            if (getContextMethod == null) {
                return null;
            }
            return (DoomContext)getContextMethod.invoke(null, traceId);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * get online context
     * @return
     */
    public static InvokeContext getOnlineContext() {
        DoomContext context = getContext();
        if (context != null) {
            return context.getOnlineContext();
        }
        return null;
    }

    /**
     * get beta context
     * @return
     */
    public static InvokeContext getBetaContext() {
        DoomContext context = getContext();
        if (context != null) {
            return context.getBetaContext();
        }
        return null;
    }

    /**
     * Double-checked lazy setup keyed on the volatile getAppClassLoaderMethod, which is assigned
     * last, so other threads see it set only once every handle is; a failed lookup is retried on
     * the next call.
     */
    private static void init() {
        try {
            if (getAppClassLoaderMethod == null) {
                synchronized (Doom.class) {
                    if (getAppClassLoaderMethod == null) {
                        // If any lookup throws, the handles already assigned keep their values,
                        // while the guard stays null, so the whole block runs again on the next
                        // call.
                        Class<?> contextClazz = Doom.class.getClassLoader().loadClass(
                                "com.tmall.doom.client.context.GlobalContext");
                        Method appClassLoaderMethod = contextClazz.getMethod("getAppClassLoader");

                        Class<?> containerClazz = Doom.class.getClassLoader().loadClass(
                                "com.tmall.doom.client.ClientContainer");
                        getComponentMethod = containerClazz.getMethod("getComponent", Class.class);
                        isNeedReplayMethod = contextClazz.getMethod("isNeedReplay");
                        Class<?> accessClazz = Doom.class.getClassLoader().loadClass(
                                "com.tmall.doom.client.context.trace.ContextAccessor");
                        getContextMethod = accessClazz.getMethod("getContext", String.class);
                        getTraceIdMethod = accessClazz.getMethod("getTraceId");
                        getAppClassLoaderMethod = appClassLoaderMethod;
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * if the process is replaying
     * @return
     */
    public boolean isReplaying() {
        // Unlike its siblings this is an instance method; it reports false when the GlobalContext
        // handle is missing or the call fails.
        init();
        try {
            if (isNeedReplayMethod == null) {
                return false;
            }
            return (Boolean)isNeedReplayMethod.invoke(null);
        } catch (Exception e) {
        }
        return false;
    }
    
    /**
     * 当前机器是否为回放机器；录制回放开启且客户端初始化成功时从InvokeControl获取
     */
    public static boolean isReplayHost() {
    	
    	// Asks InvokeControl.isBetaHost only when collect-and-replay is on and client init
    	// succeeded; otherwise, or if the reflective call throws, the static
    	// BootInitConfig.isBetaHost flag is the answer.
    	if (BootInitConfig.isCollectAndReplay && BootInitConfig.isClientInitialedSuccess) {
    		try {
    			Class invokeControlClazz = Doom.class.getClassLoader().loadClass("com.tmall.doom.client.invoke.InvokeControl");
        		return (Boolean) invokeControlClazz.getMethod("isBetaHost").invoke(null);
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}
    	}
    	
        return BootInitConfig.isBetaHost;
    }
    
    /**
     * 当前机器是否为录制机器；录制回放开启且客户端初始化成功时从InvokeControl获取
     */
    public static boolean isCollectHost() {
    	// Same pattern as isReplayHost, but it uses InvokeControl.isIsCollectHost and falls back
    	// to BootInitConfig.isCollectHost.
    	if (BootInitConfig.isCollectAndReplay && BootInitConfig.isClientInitialedSuccess) {
    		try {
    			Class invokeControlClazz = Doom.class.getClassLoader().loadClass("com.tmall.doom.client.invoke.InvokeControl");
        		return (Boolean) invokeControlClazz.getMethod("isIsCollectHost").invoke(null);
    		} catch (Throwable e) {
    			e.printStackTrace();
    		}
    	}
        return BootInitConfig.isCollectHost;
    }

    public static boolean isCollectAndReplay() {
        return BootInitConfig.isCollectAndReplay;
    }
    
    /**
     * On sets the isolate level to ISOLATE_STRICT and off sets ISOLATE_REPLAY; nothing happens
     * while no ClientConfig is loaded.
     */
    public static void setDisConnectSwitch(boolean isOn) {
    	ClientConfig clientConfig = Doom.getClientConfig();
    	if (clientConfig != null) {
    		if (isOn) {
    			clientConfig.setIsolateLevel(DoomConstants.ISOLATE_STRICT);
    		} else {
    			clientConfig.setIsolateLevel(DoomConstants.ISOLATE_REPLAY);
    		}
    	}
    }

    public static MessageManager getMessageManager() {
        return getComponent(MessageManager.class);
    }

    /**
     * get traceID
     * @return
     */
    public static String getTraceId() {
        init();

        try {
            if (getTraceIdMethod == null) {
                return null;
            }
            return (String)getTraceIdMethod.invoke(null);
        } catch (Exception e) {
        }
        return null;
    }

    private static SerializerTool serializerTool;

    public static SerializerTool getSerializerTool() {
        // Only a non-null result is cached, so a lookup that finds nothing is repeated on the next
        // call; the check takes no lock, so concurrent first calls may each perform the lookup.
        if (serializerTool == null) {
            serializerTool = Doom.getComponent(SerializerTool.class);
        }
        return serializerTool;
    }

    /**
     * replay
     * @param data
     * @return
     * @throws Exception
     */
    public static DoomContext replay(byte[] data) throws Exception {
        ReplayHandler replayHandler = Doom.getComponent(ReplayHandler.class);
        // The raw bytes are wrapped in a fresh Message and replayed with a null second argument,
        // and the resulting DoomContext is returned to the caller.
        Message msg = new Message();
        msg.setDataBody(data);
        return replayHandler.replay(msg, null);
    }

    /**
     * online replay
     * @param data
     * @throws Exception
     */
    public static void call(byte[] data) throws Exception {
        ReplayHandler replayHandler = Doom.getComponent(ReplayHandler.class);
        // Same wrapping as replay, but the message goes through onlineReplay and nothing is
        // returned.
        Message msg = new Message();
        msg.setDataBody(data);
        replayHandler.onlineReplay(msg, null);
    }

    /**
     * Set in init together with the other handles and published the same way.
     */
    private static Method getComponentMethod;
    /**
     * Returns null when the container or the component can't be found.
     */
    private static <T> T getComponent(Class<T> clazz) {
        init();
        try {
            if (getComponentMethod == null) {
                return null;
            }
            return (T)getComponentMethod.invoke(null, clazz);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 转换异常栈信息为可读栈，并且清理DoomContext中的异常信息
     * @param doomContext
     */
    public static void transformExceptionStackAndClean(DoomContext doomContext) {
        // doomContext must not be null. Each side that is present first has its throwables turned
        // into a readable stack and then has its throwable list cleared; an absent side is
        // skipped.
        InvokeContext onlineContext = doomContext.getOnlineContext();
        if (onlineContext != null) {
            onlineContext.fillInThrowableStack();
            onlineContext.getThrowables().clear();
        }
        InvokeContext betaContext = doomContext.getBetaContext();
        if (betaContext != null) {
            betaContext.fillInThrowableStack();
            betaContext.getThrowables().clear();
        }
    }

    public static byte[] readFromDataStore(String filename) throws Exception {
        DataStoreService dataStoreService = getComponent(DataStoreService.class);
        // Unlike the other component lookups, a missing DataStoreService is reported by throwing
        // IllegalStateException rather than by returning null.
        if (dataStoreService != null) {
            return dataStoreService.get(filename);
        }
        throw new IllegalStateException("DataStoreService not exist!");
    }

    public static ClientConfig getClientConfig() {
        return BootInitConfig.clientConfig;
    }

    /**
     * Also the guard that init checks; it stays null while the GlobalContext lookup keeps failing,
     * and getAppClassLoader then returns null.
     */
    private static volatile Method getAppClassLoaderMethod = null;
    public static ClassLoader getAppClassLoader() {
        init();

        try {
            if (getAppClassLoaderMethod == null) {
                return null;
            }
            return (ClassLoader)getAppClassLoaderMethod.invoke(null);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     *
     * 客户端是否初始化成功
     * @return
     */
    public static boolean isClientInitSuccess()
    {
        // Reads the static flag from BootInitConfig directly, with no reflective lookup.
        return BootInitConfig.isClientInitialedSuccess;
    }

}
