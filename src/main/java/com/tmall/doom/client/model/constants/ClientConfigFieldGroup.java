/*
 * Names the five groups that client configuration fields fall into: basic, sub-invoke extension,
 * extension, monitor and other.
 */
package com.tmall.doom.client.model.constants;

public enum ClientConfigFieldGroup {
    /**
     * 基础配置
     */
    BASIC,

    /**
     * 子调用扩展配置
     */
    SUB_INVOKE_EXTEND,

    /**
     * 插件扩展相关配置
     */
    EXTENSION,

    /**
     * 监测相关配置
     */
    MONITOR,

    /**
     * 其他
     */
    OTHER;
}
