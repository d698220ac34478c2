// Stand-in for the maker's on-device data SDK (not taken from any registry): the SDK's database.
package com.tmall.android.dai.internal.database;

public class DaiDatabase extends BaseDatabase {
    private static final DaiDatabase INSTANCE = new DaiDatabase();

    public static DaiDatabase getInstance() {
        return INSTANCE;
    }
}
