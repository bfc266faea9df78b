package com.tmall.doom.agent;

import java.net.InetAddress;

public class AgentUtil {

    /**
     * This host's address, or null when it can't be found.
     */
    public static String localIp() {
        // Any failure, including an unresolvable host name, gives null instead of throwing.
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
