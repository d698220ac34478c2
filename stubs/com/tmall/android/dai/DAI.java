// Stand-in for the maker's on-device data SDK (not taken from any registry): its entry point. This build has no
// native compute library; the SDK's base storage is the platform's SQLite, so the base library counts as loaded.
package com.tmall.android.dai;

public class DAI {
    public static final int BASE_LIB_LOADED = 1;
    public static final int BASE_LIB_FAILED = 0;

    /** BASE_LIB_LOADED when the SDK's base (storage) layer can be used. */
    public static int loadBaseLib() {
        try {
            Class.forName("android.database.sqlite.SQLiteDatabase");
            return BASE_LIB_LOADED;
        } catch (Throwable e) {
            return BASE_LIB_FAILED;
        }
    }
}
