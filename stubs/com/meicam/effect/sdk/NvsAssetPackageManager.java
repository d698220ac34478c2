// Stand-in for a vendor video-effects engine (Meishe, not served by any registry): records installed asset packages
// by id (the package file name without extension) and version; the packages themselves are not read.
package com.meicam.effect.sdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;
    public static final int ASSET_PACKAGE_TYPE_CAPTIONSTYLE = 2;
    public static final int ASSET_PACKAGE_ERROR_CODE_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_ERROR_CODE_NAME = 1;
    public static final int ASSET_PACKAGE_ERROR_CODE_ALREADY_INSTALLED = 2;

    private final Map<String, Integer> installed = new HashMap<>();

    private static String packageId(String path) {
        String name = new File(path == null ? "" : path).getName();
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public synchronized int installAssetPackage(String path, String license, int type, boolean synchronous,
                                                StringBuilder packageId) {
        String id = packageId(path);
        if (id.isEmpty()) {
            return ASSET_PACKAGE_ERROR_CODE_NAME;
        }
        if (packageId != null) {
            packageId.setLength(0);
            packageId.append(id);
        }
        if (installed.containsKey(id)) {
            return ASSET_PACKAGE_ERROR_CODE_ALREADY_INSTALLED;
        }
        installed.put(id, getAssetPackageVersionFromAssetPackageFilePath(path));
        return ASSET_PACKAGE_ERROR_CODE_NO_ERROR;
    }

    public synchronized int upgradeAssetPackage(String path, String license, int type, boolean synchronous,
                                                StringBuilder packageId) {
        String id = packageId(path);
        if (packageId != null) {
            packageId.setLength(0);
            packageId.append(id);
        }
        installed.put(id, getAssetPackageVersionFromAssetPackageFilePath(path));
        return ASSET_PACKAGE_ERROR_CODE_NO_ERROR;
    }

    /** The version in a package file name "id.version.ext", 1 when there is none. */
    public int getAssetPackageVersionFromAssetPackageFilePath(String path) {
        String[] parts = new File(path == null ? "" : path).getName().split("\\.");
        if (parts.length >= 3) {
            try {
                return Integer.parseInt(parts[1]);
            } catch (NumberFormatException ignored) {
            }
        }
        return 1;
    }

    public synchronized int getAssetPackageVersion(String packageId, int type) {
        Integer version = installed.get(packageId);
        return version != null ? version : 0;
    }
}
