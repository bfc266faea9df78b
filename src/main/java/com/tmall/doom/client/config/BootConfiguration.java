/*
 * Keeps the attach process id as a string and exposes it as an int.
 */
package com.tmall.doom.client.config;

import org.apache.commons.lang3.StringUtils;

public class BootConfiguration {
    private String attachPid;

    /**
     * Returns -1 for a null or empty string; any other non-numeric text throws
     * NumberFormatException.
     */
    public int getAttachPid() {
        if (StringUtils.isEmpty(attachPid)) {
            return -1;
        }
        return Integer.parseInt(attachPid);
    }

    public void setAttachPid(String attachPid) {
        this.attachPid = attachPid;
    }
}
