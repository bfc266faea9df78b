/*
 * Single-method contract: given any Object, an implementation returns a String derived from it.
 */
package com.tmall.doom.client.userinterface;

/**
 * 从对象中提取特征的扩展.
 */
public interface SubInvokeToolExetension {
	public String getFeatureFromObject(Object object);
}
