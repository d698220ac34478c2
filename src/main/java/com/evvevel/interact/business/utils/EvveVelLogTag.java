/*
 * Constant tag strings shared by log calls so messages from the same area carry one tag.
 */
package com.evvevel.interact.business.utils;

public class EvveVelLogTag {

    // 业务的TAG
    public static final String EvveVelBusinessTag = "EvveVelBus";

    public static final String EvveVelRmbTag = "EvveVelRmbTag";

    public static final String EvveVelPopTag = "EvveVelPopTag";


    public static final String EvveVelPlayerTag = "EvveVelPlayer";


}
