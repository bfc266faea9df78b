/*
 * Reads the client config and then creates the client's components, all in the static initializer,
 * once, when the class is first used. boot runs first, so the application class loader and the
 * BootInitConfig flags are set before any component is built. If boot returns early, the
 * components are still created and only the flags show that the client is off. Callers find a
 * component by its registered name or by a type it implements, and the type lookup follows
 * registration order.
 */
package com.tmall.doom.client;

import com.alibaba.fastjson.JSON;
import com.tmall.doom.client.config.BootInitConfig;
import com.tmall.doom.client.config.ClientConfig;
import com.tmall.doom.client.context.GlobalContext;
import com.tmall.doom.client.invoke.InvokeControl;
import com.tmall.doom.client.middleware.HttpMessageManager;
import com.tmall.doom.client.replay.JavaReplayHandler;
import com.tmall.doom.client.replay.JavaReplaySourceManager;
import com.tmall.doom.client.store.FileDataStoreService;
import com.tmall.doom.client.store.HessianSerializerTool;
import com.tmall.doom.client.util.CommonUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 客户端组件容器：首次使用时读取启动配置，并按名字创建各组件
 */
public class ClientContainer {
    /**
     * The system property that holds the path of the client config file; tests clear it to start
     * with no config.
     */
    public static final String CONFIG_PROPERTY = "doom.config";

    /**
     * Insertion order is kept, so getComponent's scan returns the earliest registered match. The
     * map is filled only in the static block and only read after that.
     */
    private static final Map<String, Object> COMPONENTS = new LinkedHashMap<String, Object>();

    static {
        // boot must come before the components are created so that GlobalContext and
        // BootInitConfig are already set. If boot gives up, the components below are still
        // registered.
        boot();
        COMPONENTS.put("clientInitializer", new ClientInitializer());
        COMPONENTS.put("javaReplaySourceManager", new JavaReplaySourceManager());
        COMPONENTS.put("serializerTool", new HessianSerializerTool());
        COMPONENTS.put("dataStoreService", new FileDataStoreService());
        COMPONENTS.put("messageManager", new HttpMessageManager());
        COMPONENTS.put("replayHandler", new JavaReplayHandler());
    }

    /**
     * Returns null for a name that was never registered.
     */
    public static Object getComponentByName(String name) {
        return COMPONENTS.get(name);
    }

    /**
     * The component that is an instance of clazz, or null.
     */
    public static <T> T getComponent(Class<T> clazz) {
        // The first registered component that implements the type wins, so two components sharing
        // a type would hide the later one. For example, SerializerTool resolves to the
        // HessianSerializerTool.
        for (Object component : COMPONENTS.values()) {
            if (clazz.isInstance(component)) {
                return clazz.cast(component);
            }
        }
        return null;
    }

    /**
     * Reads the client config file named by the doom.config system property; without it, or with
     * an unreadable file, the client stays off.
     */
    private static void boot() {
        // The class loader is taken from the thread that first touches this class, before the
        // config is checked, so it is set even when the client stays off.
        GlobalContext.setAppClassLoader(Thread.currentThread().getContextClassLoader());
        String configPath = System.getProperty(CONFIG_PROPERTY);
        if (StringUtils.isEmpty(configPath)) {
            CommonUtils.logInfo("doom client is off: system property " + CONFIG_PROPERTY + " is not set");
            return;
        }
        ClientConfig clientConfig;
        try {
            // The whole file is read and parsed as UTF-8 JSON; a missing file or bad JSON lands in
            // the catch.
            byte[] bytes = Files.readAllBytes(new File(configPath).toPath());
            clientConfig = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), ClientConfig.class);
        } catch (Exception e) {
            CommonUtils.logError("doom client is off: can't read config " + configPath + ", " + e);
            return;
        }
        // Text that parses to null, such as an empty file, is handled here rather than as an
        // exception.
        if (clientConfig == null) {
            CommonUtils.logError("doom client is off: config " + configPath + " is empty");
            return;
        }
        // clientConfig must be set before the InvokeControl calls below, because they read it from
        // BootInitConfig.
        BootInitConfig.clientConfig = clientConfig;
        BootInitConfig.isConfigInitOk = true;
        BootInitConfig.isBetaHost = InvokeControl.isBetaHost();
        BootInitConfig.isCollectHost = InvokeControl.isIsCollectHost();
        // This is true only when app control info is present and its run flag is set.
        BootInitConfig.isCollectAndReplay = clientConfig.getAppControlInfo() != null && clientConfig.getAppControlInfo().isRun();
        BootInitConfig.isBootInitialed = true;
        BootInitConfig.isBootInitSuccess = true;
        CommonUtils.logInfo("doom client booted from " + configPath + ": app " + clientConfig.getAppName()
            + ", replay host " + BootInitConfig.isBetaHost + ", collect host " + BootInitConfig.isCollectHost);
    }
}
