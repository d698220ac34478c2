/*
 * Log tag prefix for this package, built on the base prefix, with logging switched off.
 */
package com.uc.apollo.media.service;

public class LogStrategy {
    public static final String PRE = com.uc.apollo.media.base.LogStrategy.PRE + "service.";
    public static final boolean ENABLE = false;

    public LogStrategy() {
    }
}
