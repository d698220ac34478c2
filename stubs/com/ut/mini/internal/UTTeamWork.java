// Stand-in for the maker's user-tracking SDK (not served by any registry): the tracking session id: made once per process.
package com.ut.mini.internal;

import java.util.UUID;

public class UTTeamWork {
    private static final UTTeamWork INSTANCE = new UTTeamWork();
    private final String mUtsid = UUID.randomUUID().toString().replace("-", "") + "_" + System.currentTimeMillis();

    public static UTTeamWork getInstance() {
        return INSTANCE;
    }

    public String getUtsid() {
        return mUtsid;
    }
}
