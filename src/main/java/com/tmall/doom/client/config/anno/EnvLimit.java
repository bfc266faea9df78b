/*
 * Runtime-visible field annotation holding one required string array, readable through reflection
 * on the field.
 */
package com.tmall.doom.client.config.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EnvLimit {
    String[] value();
}
