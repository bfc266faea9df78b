/*
 * Single-method interface that replays a DoomContext under a given unique key and may throw any
 * Exception.
 */
package com.tmall.doom.client.userinterface;

import com.tmall.doom.client.model.context.DoomContext;

public interface ReplayService
{
	public void replayForAli(String uniqKey, DoomContext doomContext) throws Exception;
}
