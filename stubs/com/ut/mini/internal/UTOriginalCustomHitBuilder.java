// Stand-in for the maker's user-tracking SDK (not served by any registry): a hit given by page, event id, three arguments and extra fields.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        if (args != null) {
            mFields.putAll(args);
        }
        mFields.put("PAGE", page);
        mFields.put("EVENTID", String.valueOf(eventId));
        mFields.put("ARG1", arg1);
        mFields.put("ARG2", arg2);
        mFields.put("ARG3", arg3);
    }
}
