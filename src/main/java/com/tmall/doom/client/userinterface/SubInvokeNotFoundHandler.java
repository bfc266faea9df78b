/*
 * Handler contract for a proxied call and its RuntimeContext; unlike SubInvokeHandler it takes no
 * Invoke.
 */
package com.tmall.doom.client.userinterface;

import java.lang.reflect.Method;

/**
 * 废弃
 */
@Deprecated
public interface SubInvokeNotFoundHandler {
	public Object handle(Object proxy, Method method, Object[] args, RuntimeContext runtimeContext)
			throws Exception;
}
