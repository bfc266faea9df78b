/*
 * Callback interface with three hooks that each receive the DoomContext of a replay;
 * beforeSendDoom and afterReplay may throw InterruptedException.
 */
package com.tmall.doom.client.userinterface;

import com.tmall.doom.client.model.context.DoomContext;

public interface BetaFlowAccessor {
    public void beforeReplay(DoomContext doomContext);

	public void beforeSendDoom(DoomContext doomContext) throws InterruptedException;

	public void afterReplay(DoomContext doomContext) throws InterruptedException;
}
