package com.uc.apollo.media.impl;

public class LogStrategy {
    /**
     * Log tag prefix for this package, built on the base prefix.
     */
    public static final String PRE = com.uc.apollo.media.base.LogStrategy.PRE + "impl.";
    public static final boolean ENABLE = false;

    public LogStrategy() {
    }
}
