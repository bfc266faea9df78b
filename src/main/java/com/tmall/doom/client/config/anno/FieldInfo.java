/*
 * Runtime-visible field annotation giving a config item a description, a ClientConfigFieldGroup
 * and an isMust flag. None has a default, so every use must set all three.
 */
package com.tmall.doom.client.config.anno;

import com.tmall.doom.client.model.constants.ClientConfigFieldGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户配置项属性配置
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldInfo {
    String desc();
    ClientConfigFieldGroup group();

    boolean isMust();
}
