/*
 * Spring hook that, once the application context is set, starts the doom client through its
 * container by reflection. It fetches the clientInitializer component and acts only when that
 * component exists. On replay hosts it first hands every bean of the context to the
 * javaReplaySourceManager, and after that it calls init on the initializer. Any failure is logged
 * with its message and swallowed, so doom errors do not abort context startup.
 */
package com.alibaba.doom.client;

import com.tmall.doom.client.Doom;
import com.tmall.doom.client.util.CommonUtils;

import java.lang.reflect.Method;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ClientInitialBean implements ApplicationContextAware {
    public static final String CONTAINER_CLASS = "com.tmall.doom.client.ClientContainer";

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // The container is resolved from the loader that loaded Doom, not from the thread's
        // context loader.
        ClassLoader loader = Doom.class.getClassLoader();
        try {
            Class<?> containerClazz = loader.loadClass(CONTAINER_CLASS);
            Method getComponentMethod = containerClazz.getDeclaredMethod("getComponentByName", String.class);
            // init DooIn
            Object clientInitializer = getComponentMethod.invoke(null, "clientInitializer");
            if(clientInitializer != null) {
                Object javaReplaySourceManager = getComponentMethod.invoke(null, "javaReplaySourceManager");
                // 仅回放机器注册应用中的bean
                Boolean isReplayHost = Doom.isReplayHost();
                if (isReplayHost) {
                    String[] beanNames = applicationContext.getBeanDefinitionNames();
                    for(String beanName: beanNames) {
                        // Each bean is fetched and registered inside its own try, so a bean that
                        // fails to create or register is skipped without stopping the rest.
                        try {
                            Object bean = applicationContext.getBean(beanName);
                            javaReplaySourceManager.getClass().getDeclaredMethod("registerSingleton", Object.class).invoke(javaReplaySourceManager, bean);
                        } catch (Throwable e) {

                        }
                    }
                }
                clientInitializer.getClass().getDeclaredMethod("init").invoke(clientInitializer);
            }
        } catch (Throwable e) {
            CommonUtils.logInfo("doom not work!" + e.getMessage());
        }
    }
}
