/*
 * Holds a single channel identifier string constant, CH_HONOR.
 */
package com.alrivik.config;

public class PreInstallChannelDef {
    public static final String CH_HONOR = "kk@other_yz_rongyao";
}
