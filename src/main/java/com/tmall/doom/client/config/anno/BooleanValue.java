/*
 * Runtime-visible field annotation with a required title and a boolean default that is false
 * unless given.
 */
package com.tmall.doom.client.config.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BooleanValue {
    String title();

    boolean defaultValue() default false;
}
