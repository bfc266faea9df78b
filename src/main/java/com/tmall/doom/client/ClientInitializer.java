/*
 * Runs the client's start-up in a fixed order: logger, serializer with the application class
 * loader, data store with the boot config, then message manager. Any Throwable is caught and
 * turned into the failed flag, so a failed start never reaches the caller. For example, with no
 * config the data store rejects the null config, and the success flag stays false.
 */
package com.tmall.doom.client;

import com.tmall.doom.client.config.BootInitConfig;
import com.tmall.doom.client.context.GlobalContext;
import com.tmall.doom.client.middleware.MessageManager;
import com.tmall.doom.client.store.DataStoreService;
import com.tmall.doom.client.store.SerializerTool;
import com.tmall.doom.client.util.CommonUtils;
import com.tmall.doom.client.util.DoomLogger;

/**
 * 客户端初始化：bean 注册完成后启动日志、序列化、数据存储和消息
 */
public class ClientInitializer {

    public void init() {
        // This is set before the try, so a start that fails is still recorded as having begun.
        BootInitConfig.isClientStartInitial = true;
        try {
            DoomLogger.initDoomLog();
            ClientContainer.getComponent(SerializerTool.class).init(GlobalContext.getAppClassLoader());
            ClientContainer.getComponent(DataStoreService.class).init(BootInitConfig.clientConfig);
            ClientContainer.getComponent(MessageManager.class).init();
            BootInitConfig.isClientInitialedSuccess = true;
            CommonUtils.logInfo("doom client initialized");
        } catch (Throwable e) {
            BootInitConfig.isClientInitialedFailed = true;
            CommonUtils.logError("doom client init failed: " + e);
        }
    }
}
