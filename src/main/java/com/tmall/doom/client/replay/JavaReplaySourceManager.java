/*
 * Maps names to application beans for replay lookup; getSource matches the exact name only.
 */
package com.tmall.doom.client.replay;

import com.tmall.doom.client.util.CommonUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ClassUtils;

/**
 * 回放时按服务名（类名或接口名）查找应用中的bean
 */
public class JavaReplaySourceManager {
    private final Map<String, Object> sources = new ConcurrentHashMap<String, Object>();

    /**
     * Keeps the bean under its class, superclass and interface names; the first bean registered
     * under a name keeps it.
     */
    public void registerSingleton(Object bean) {
        // Walks up from the concrete class and stops before Object, so Object's name is never a
        // key.
        for (Class<?> clazz = bean.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            sources.putIfAbsent(clazz.getName(), bean);
        }
        // getAllInterfaces includes super-interfaces and the interfaces of superclasses.
        for (Class<?> clazz : ClassUtils.getAllInterfaces(bean.getClass())) {
            sources.putIfAbsent(clazz.getName(), bean);
        }
        CommonUtils.logInfo("doom replay source registered: " + bean.getClass().getName());
    }

    public Object getSource(String serviceName) {
        // The null check is needed because ConcurrentHashMap rejects null keys.
        return serviceName == null ? null : sources.get(serviceName);
    }
}
