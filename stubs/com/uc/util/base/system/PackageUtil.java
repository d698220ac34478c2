// Stand-in for the maker's package helpers (not served by any registry): asks the PackageManager.
package com.uc.util.base.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    private static final PackageUtil INSTANCE = new PackageUtil();

    public static PackageUtil getInstance() {
        return INSTANCE;
    }

    /** The installed package's info, or null when it is not installed. */
    public PackageInfo getPackageInfo(String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (!(app instanceof Context)) {
                return null;
            }
            return ((Context) app).getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
