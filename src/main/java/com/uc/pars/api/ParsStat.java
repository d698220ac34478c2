package com.uc.pars.api;

import java.util.HashMap;

/**
 * Pars stat module.
 */
public abstract class ParsStat {
    public static String PARS_CATEGORY = "u4";

    /**
     * Null until setInstance is called, so getInstance callers must handle null.
     */
    public static ParsStat sharedInstance;

    public static ParsStat getInstance() {
        return sharedInstance;
    }

    /**
     * Replaces any earlier instance; passing null clears it.
     */
    public static void setInstance(ParsStat _sharedInstance) {
        sharedInstance = _sharedInstance;
    }

    /**
     * Commit stat events.
     *
     * @param action Stat category
     * @param label Stat label
     * @param extras Extra info
     */
    public abstract void commit(String action, String label, HashMap<String, String> extras);
}
