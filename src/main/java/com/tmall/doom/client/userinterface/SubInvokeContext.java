/*
 * Bundles one intercepted sub-invocation with its DoomContext so that ReplaySubInvokeInterceptor
 * can inspect it. The call is described by an identity string, the target object, the reflective
 * Method and the argument array. Only the DoomContext has a setter; the other fields are fixed by
 * the constructor.
 */
package com.tmall.doom.client.userinterface;

import com.tmall.doom.client.model.context.DoomContext;
import com.tmall.doom.client.util.CommonUtils;

import java.lang.reflect.Method;

public class SubInvokeContext {
	private DoomContext doomContext;

	private String invokeIdentity;
	private Object target;
	private Method method;
	private Object[] args;

	public SubInvokeContext(DoomContext doomContext, String invokeIdentity, Object target, Method method, Object[] args){
		this.doomContext = doomContext;
		this.invokeIdentity = invokeIdentity;
		this.target = target;
		this.method = method;
		this.args = args;
	}

	public DoomContext getDoomContext() {
		return doomContext;
	}

	public void setDoomContext(DoomContext doomContext) {
		this.doomContext = doomContext;
	}

	/**
	 * Drops everything from the last "_$" in the method name, so "query_$1" yields "query";
	 * returns null when the Method is null.
	 */
	public String getMethodName() {
		return CommonUtils.getRealMethodName(method);
	}

	/**
	 * Unlike getMethodName, this throws NullPointerException if the constructor was given a null
	 * Method.
	 */
	public Class<?>[] getMethodParameterTypes() {
		return method.getParameterTypes();
	}

	/**
	 * Returns the constructor's array itself, so a caller's changes to its elements are seen here.
	 */
	public Object[] getArgs() {
		return args;
	}

	public String getInvokeIdentity() {
		return invokeIdentity;
	}

	public Object getTarget() {
		return target;
	}
}
