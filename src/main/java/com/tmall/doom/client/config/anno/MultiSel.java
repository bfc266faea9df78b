/*
 * Runtime-visible field annotation with a required title and values list; default values are an
 * empty array unless given.
 */
package com.tmall.doom.client.config.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MultiSel {
    String title();

    String[] values();

    String[] defaultValues() default {};
}
