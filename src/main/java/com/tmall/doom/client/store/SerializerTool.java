/*
 * Object-to-bytes contract used by JavaInvoke's serialize and unSerialize; init receives a
 * ClassLoader.
 */
package com.tmall.doom.client.store;

import java.io.IOException;

/**
 * Java对象序列化工具接口
 */
public interface SerializerTool {

    void init(ClassLoader classLoader);

    byte[] serialize(Object object) throws IOException;

    Object deserialize(byte[] bytes) throws IOException;
}
