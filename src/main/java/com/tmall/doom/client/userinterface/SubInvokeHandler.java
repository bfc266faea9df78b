/*
 * Handler contract taking a proxied call (proxy, Method, args), its RuntimeContext and a switched
 * Invoke, and returning the call's result or throwing.
 */
package com.tmall.doom.client.userinterface;

import com.tmall.doom.client.model.context.Invoke;

import java.lang.reflect.Method;

/**
 * 废弃
 */
@Deprecated
public interface SubInvokeHandler {
	public Object handle(Object proxy, Method method, Object[] args, RuntimeContext runtimeContext, Invoke switchedInvoke)
			throws Exception;
}
