/*
 * Declares two string constants, "dev" and "online", and nothing else.
 */
package com.tmall.doom.client.config;

public class EvnType {
    public static final String DEV = "dev";
    public static final String ONLINE = "online";
}
