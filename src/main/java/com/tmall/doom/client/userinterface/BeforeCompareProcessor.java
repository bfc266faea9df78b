/*
 * Callback interface that decides whether a DoomContext should be compared and may return a
 * replacement context to compare.
 */
package com.tmall.doom.client.userinterface;

import com.tmall.doom.client.model.context.DoomContext;

public interface BeforeCompareProcessor {
	public boolean isNeedCompare(DoomContext doomContext);
	public DoomContext beforeCompareProcess(DoomContext doomContext);
}
