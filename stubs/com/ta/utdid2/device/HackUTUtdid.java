// Stand-in for the maker's user-tracking SDK (not served by any registry): keeps the device id in the app's private storage
// (never in shared storage); both calls make sure the private id exists.
package com.ta.utdid2.device;

import android.content.Context;

public class HackUTUtdid {
    private static volatile boolean sOverridden;

    private static Context app() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Makes the id live in private storage; true once it does. */
    public static boolean overrideUtdidDir() {
        Context c = app();
        if (c != null && UTDevice.getUtdid(c) != null) {
            sOverridden = true;
        }
        return sOverridden;
    }

    public static boolean checkOverrideUtdidDirOnStartup() {
        return sOverridden || overrideUtdidDir();
    }
}
