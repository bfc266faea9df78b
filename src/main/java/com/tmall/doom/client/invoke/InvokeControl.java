/*
 * Decides this host's roles by looking up the local address in the replay or collect IP list of
 * the app control info held in BootInitConfig. The answer is false when the config, the control
 * info or the list is missing.
 */
package com.tmall.doom.client.invoke;

import com.tmall.doom.agent.AgentUtil;
import com.tmall.doom.client.config.BootInitConfig;
import com.tmall.doom.client.task.AppControlInfo;

import java.util.List;

/**
 * 根据应用控制信息判断本机的角色
 */
public class InvokeControl {

    /**
     * 本机是否为回放机器
     */
    public static boolean isBetaHost() {
        AppControlInfo info = appControlInfo();
        return info != null && isLocalHostIn(info.getBetaIpList());
    }

    /**
     * 本机是否为录制机器
     */
    public static boolean isIsCollectHost() {
        AppControlInfo info = appControlInfo();
        return info != null && isLocalHostIn(info.getCollectIpList());
    }

    private static AppControlInfo appControlInfo() {
        return BootInitConfig.clientConfig == null ? null : BootInitConfig.clientConfig.getAppControlInfo();
    }

    private static boolean isLocalHostIn(List<String> ipList) {
        // The local address is looked up on every call, so a list changed after boot changes the
        // answer.
        return ipList != null && ipList.contains(AgentUtil.localIp());
    }
}
