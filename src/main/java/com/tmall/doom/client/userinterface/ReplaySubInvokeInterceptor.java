/*
 * Interceptor for sub-invocations: beforeMock chooses an SIExecuteType from the call's context,
 * and onReturn gets the online sub-invoke and the return value and returns the value to use.
 */
package com.tmall.doom.client.userinterface;

import com.tmall.doom.client.model.context.JavaInvoke;

public interface ReplaySubInvokeInterceptor {
	public SIExecuteType beforeMock(SubInvokeContext subInvokeContext);

	public Object onReturn(boolean sameStatus, JavaInvoke onlineSubInvoke, Object ret, SubInvokeContext subInvokeContext);
}
