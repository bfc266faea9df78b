/*
 * Interface for a pair of Throwable conversions, each given an Invoke; reTransform receives the
 * online invoke.
 */
package com.tmall.doom.client.userinterface;

import com.tmall.doom.client.model.context.Invoke;

public interface ExceptionTransfer {
	public Throwable transform(Throwable th, Invoke invoke);

	public Throwable reTransform(Throwable thrown, Invoke onlineInvoke);
}
