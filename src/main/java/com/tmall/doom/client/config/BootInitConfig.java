/*
 * Keeps process-wide boot state in static fields: a startup timestamp, lifecycle flags, host-role
 * flags, a ClientConfig reference and a BootConfiguration. init builds the BootConfiguration from
 * a map, and getBootConfiguration returns null until init runs.
 */
package com.tmall.doom.client.config;

import java.lang.reflect.Field;
import java.util.Map;

public class BootInitConfig {
    /**
     * 设置AGENT启动时间点
     */
    public static long startupGmt = System.currentTimeMillis();

    /**
     * 设置AGENT是否已启动
     */
    public static volatile boolean isBootInitialed = false;
    /**
     * 初始化是否成功
     */
    public static volatile boolean isBootInitSuccess = false;

    /**
     * AppLoader是否已经跟上
     */
    public static volatile boolean isAppLoaderTraceOk = false;

    /**
     * 配置是否已初始化
     */
    public static volatile boolean isConfigInitOk = false;

    public static volatile boolean isClientInitialedSuccess = false;

    public static volatile boolean isClientInitialedFailed = false;

    public static volatile boolean isClientStartInitial = false;

    public static volatile boolean isInitFromAttach = false;

    /**
     * Unlike the lifecycle flags above, this flag and the next one are not volatile.
     */
    public static boolean isBetaHost = false;

    public static boolean isCollectHost = false;

    public static boolean isCollectAndReplay = false;

    public static ClientConfig clientConfig;

    private static BootConfiguration bootConfiguration;


    /**
     * 按字段名的小写形式从map中取值，填充BootConfiguration的字段
     */
    public static void init(Map<String, Object> map) {
        // Each call replaces the previous instance, so a null map leaves every field null and
        // getAttachPid then returns -1.
        bootConfiguration = new BootConfiguration();
        if (map != null) {
            Field[] fields = BootConfiguration.class.getDeclaredFields();
            for (Field f : fields) {
                // Keys must be the lowercased field name, e.g. attachPid is read from "attachpid";
                // a missing key sets null.
                Object value = map.get(f.getName().toLowerCase());
                f.setAccessible(true);
                try {
                    // A value whose type does not match the field throws IllegalArgumentException,
                    // which is not caught here.
                    f.set(bootConfiguration, value);
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    public static BootConfiguration getBootConfiguration() {
        return bootConfiguration;
    }

    /**
     * Resets startupGmt and the seven lifecycle flags but leaves isInitFromAttach, the host flags,
     * clientConfig and bootConfiguration as they are.
     */
    public static void destroy() {
        startupGmt = System.currentTimeMillis();
        isBootInitialed = false;
        isBootInitSuccess = false;
        isAppLoaderTraceOk = false;
        isConfigInitOk = false;
        isClientInitialedSuccess = false;
        isClientInitialedFailed = false;
        isClientStartInitial = false;
    }
}
