// Stand-in for the maker's on-device data SDK (not taken from any registry): its entry point. This build has no
// native compute library; the SDK's base storage is the platform's SQLite, so the base library counts as loaded.
// A compute run has no engine to run on, so it answers with an error.
package com.tmall.android.dai;

import android.content.Context;

import java.util.Map;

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

    /** Code of the error a compute run answers with when no compute engine is present. */
    public static final int ERROR_COMPUTE_UNAVAILABLE = 601;

    public static DAIConfiguration.b_2 newConfigurationBuilder(Context context) {
        return new DAIConfiguration.b_2(context);
    }

    /** Runs the named model on the inputs; the callback hears the results or the error. */
    public static void runCompute(String modelName, Map<String, Object> inputs, a_2 callback) {
        if (callback != null) {
            callback.a(new DAIError(ERROR_COMPUTE_UNAVAILABLE, "no compute engine for model " + modelName));
        }
    }
}
