/*
 * Holds serialized bytes that JavaReplayHandler deserializes into a DoomContext.
 */
package com.tmall.doom.client.middleware;

/**
 * 消息，消息体为序列化后的数据
 */
public class Message {
    private byte[] dataBody;

    public byte[] getDataBody() {
        return dataBody;
    }

    public void setDataBody(byte[] dataBody) {
        this.dataBody = dataBody;
    }
}
