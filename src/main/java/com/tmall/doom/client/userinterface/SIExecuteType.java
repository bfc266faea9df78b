/*
 * The two answers beforeMock can give: run the mocked invocation or call the real target.
 */
package com.tmall.doom.client.userinterface;

public enum SIExecuteType {
	DO_MOCK_INVOKE,
	DO_REAL_INVOKE,
}
