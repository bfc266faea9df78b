/*
 * Client version held as a compile-time constant, so readers inline the value.
 */
package com.tmall.doom.client.config;

public class VersionConstants {

    /**
     * Doom版本号
     */
    public static final String MONITOR_VERSION = "4.5.0";

}
