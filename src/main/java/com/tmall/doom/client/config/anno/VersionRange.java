/*
 * Runtime-visible field annotation whose start and end versions have no default and must both be
 * given. NOT_LIMIT is the value to pass for an open end.
 */
package com.tmall.doom.client.config.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface VersionRange {

	String NOT_LIMIT = "";

	/**
	 * 头版本号,为空时无下限
	 */
	String startVersion();

	/**
	 * 尾版本号,为空时无上限
	 */
	String endVersion();
}
