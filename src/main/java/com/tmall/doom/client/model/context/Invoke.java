/*
 * Contract for one recorded call, main or sub, that InvokeContext stores and replays: a type, an
 * identity used as the grouping key, protocol-specific request and response, a sequence index and
 * a stack trace, plus hooks to clear data and to serialize.
 */
package com.tmall.doom.client.model.context;

import com.alibaba.fastjson.annotation.JSONType;

import java.io.IOException;
import java.io.Serializable;

/**
 * fastjson is told to skip the request property, which implementations may build fresh on each
 * read, as HttpInvoke does.
 */
@JSONType(ignores = "request")
public interface Invoke extends Serializable {
    /**
     * 调用类型,如{@linkplain com.tmall.doom.client.invoke.InvokeType#HTTP}
     */
    public String getType();

    /**
     * 调用唯一标识,如uri、类名+方法名
     */
    public String getIdentity();

    /**
     * 协议相关的请求
     */
    public Object getRequest();

    /**
     * 协议相关的响应
     */
    public Object getResponse();

    /**
     * 设置调用序号
     */
    void setIndex(int index);

    int getIndex();
    
    /**
     * 设置堆栈信息 ,用于debug
     */
    void setStackTrace(String stackTrace);
    
    /**
     * 获取堆栈信息
     */
    String getStackTrace();
    
    /**
     * 清空响应
     */
    void clearResponse();
    
    /**
     * 清空请求数据 
     */
    void clearRequest();
    
    
    /**
     * 序列化 invoke
     */
    void serialize() throws IOException;

    /**
     * 反序列化 invoke
     */
    void unSerialize() throws IOException;
}
