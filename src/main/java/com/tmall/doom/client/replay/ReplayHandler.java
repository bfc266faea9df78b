package com.tmall.doom.client.replay;

import com.tmall.doom.client.middleware.Message;
import com.tmall.doom.client.model.context.DoomContext;
import com.tmall.doom.client.task.TaskInfo;

/**
 * 回归处理
 */
public interface ReplayHandler {
    /**
     * 回归
     *
     * @param message     消息体
     * @param taskInfo    任务信息
     * @return  回归执行后的请求上下文
     * @throws Exception
     */
    DoomContext replay(Message message, TaskInfo taskInfo) throws Exception;

    /**
     * 线上回归
     * @param message
     * @param taskInfo
     * @return  线上回归执行后的请求上下文
     * @throws Exception
     */
    DoomContext onlineReplay(Message message, TaskInfo taskInfo) throws Exception;
}
