package com.evvevel.interact.framework.request;

/**
 * Log tags
 */

public class EvveVelRequestLogTag {

    /** Network log tag. **/
    public static final String TAG_NET = "ALH_NET";
}
