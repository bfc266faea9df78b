/*
 * Filter interface for flow collection: one check runs before an invocation using its identity
 * string and target, the other runs on the finished DoomContext and decides whether to keep that
 * record.
 */
package com.tmall.doom.client.userinterface;

import com.tmall.doom.client.model.context.DoomContext;

public interface CollectFlowAccessor {
	/**
	 * 调用前判断是否继续Doom流水收集
	 */
	public boolean isCollectBeforeInvoke(String invokeIdentity, Object target);

	/**
	 * 判断是否需要采集请求
	 * @return 返回true, 表示采集该数据; 返回false, 表示不采集该次调用
	 */
	public abstract boolean isCollectAfterCollect(DoomContext doomContext);
}
