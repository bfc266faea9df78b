/*
 * Mutable per-call holder for a trace id, the DoomContext, a captured Throwable and two flags.
 * getOnlineContext and getBetaContext delegate to the DoomContext, so setDoomContext must be
 * called first, or they throw NullPointerException. ignoreHandler only ever sets its flag to true;
 * nothing in the class resets it.
 */
package com.tmall.doom.client.userinterface;

import com.tmall.doom.client.model.context.DoomContext;
import com.tmall.doom.client.model.context.InvokeContext;

public class RuntimeContext {
	private String traceId;
	private DoomContext doomContext;
	private boolean ignoreHandler;
	private Throwable throwable;
	private boolean javaProxy;

	/**
	 * Only javaProxy is set at construction; the other fields start as null or false until their
	 * setters run.
	 */
	public RuntimeContext(boolean javaProxy) {
		this.javaProxy = javaProxy;
	}

	public InvokeContext getOnlineContext() {
		return doomContext.getOnlineContext();
	}

	public InvokeContext getBetaContext() {
		return doomContext.getBetaContext();
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public void ignoreHandler() {
		this.ignoreHandler = true;
	}

	public boolean isIgnoreHandler() {
		return ignoreHandler;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public DoomContext getDoomContext() {
		return doomContext;
	}

	public void setDoomContext(DoomContext doomContext) {
		this.doomContext = doomContext;
	}

	public boolean isJavaProxy() {
		return javaProxy;
	}

	public void setJavaProxy(boolean javaProxy) {
		this.javaProxy = javaProxy;
	}
}
