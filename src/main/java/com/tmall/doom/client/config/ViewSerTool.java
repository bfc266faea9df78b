package com.tmall.doom.client.config;

/**
 * VIEW 序列化工具选择器
 *
 */
public class ViewSerTool {
    // 使用 json
    public static final String FAST_JSON = "fastjson";
    // 使用 gson
    public static final String GSON = "gson";
    // 使用 pojotool
    public static final String POJO = "pojotool";

}
