/*
 * Holds the field keys that buildPayload uses to read each event's category and action for
 * sampling.
 */
package com.elravo.sdk.stats.wa;

public class WaEventKeys {


    public static class EventFields {
        public static final String categoryKey = "ev_ct";
        public static final String actionKey = "ev_ac";
    }

    public static class WaEventExtras {

    }

}
