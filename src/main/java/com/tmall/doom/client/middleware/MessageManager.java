/*
 * Contract for a component that sends a DoomContext either to the beta release side or to the Doom
 * system, where a boolean reports success. It can also send one flat string map. It has an init
 * that may throw, a readiness check, and a setter for a BetaFlowAccessor.
 */
package com.tmall.doom.client.middleware;

import com.tmall.doom.client.model.context.DoomContext;
import com.tmall.doom.client.userinterface.BetaFlowAccessor;

import java.util.Map;

public interface MessageManager {
    /**
     * 将消息发送给beta发布系统
     *
     * @param context
     */
    void sendMessageToBeta(DoomContext context);

    /**
     * 将消息发送给DOOM系统
     *
     * @param context
     * @return 是否发送成功
     */
    boolean sendMessageToDoom(DoomContext context);

    boolean isReady();

    void sendSingleMessageToDoom(Map<String, String> map);

    void init() throws Exception;

    void setBetaFlowAccessor(BetaFlowAccessor betaFlowAccessor);
}
