/*
 * Byte-array key-value store: init from ClientConfig, then put, get and delete by string key.
 */
package com.tmall.doom.client.store;

import com.tmall.doom.client.config.ClientConfig;

/**
 * 数据存储接口
 */
public interface DataStoreService {
    /**
     * 初始化
     * @param config
     */
    void init(ClientConfig config) throws Exception;

    byte[] get(String key) throws Exception;

    void delete(String key) throws Exception;

    void put(String key, byte[] message) throws Exception;
}
