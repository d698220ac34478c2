/*
 * Resolves bundle versions from three config sources (AOT, ucache and running) held by a lazily
 * created singleton. A running version wins when it is non-empty; otherwise the local version is
 * the higher of the AOT and ucache values under compareVersion. compareVersion orders
 * dot-separated numeric parts. getAllVersions merges the names from the AOT and ucache sources and
 * maps each name to its current version.
 */
package app.bundle.version;

import app.ucache.config2.AionVersionConfig;
import app.ucache.config2.BundleConfigSource;
import app.ucache.config2.ConfigSource;
import app.ucache.config2.DefaultConfigSource;

import com.uc.util.base.assistant.ExceptionReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BundleVersionManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private volatile static BundleVersionManager instance;

    private ConfigSource aotSource;
    private ConfigSource ucacheSource;
    private ConfigSource runningSource;

    private BundleVersionManager() {
        aotSource = new AionVersionConfig();
        ucacheSource = new DefaultConfigSource();
        runningSource = new BundleConfigSource();
    }

    public static BundleVersionManager getInstance() {
        // The outer check skips the lock once the object exists, and the inner check stops two
        // racing threads from each creating one.
        if (instance == null) {
            synchronized(BundleVersionManager.class) {
                if (instance == null) {
                    instance = new BundleVersionManager();
                }
            }
        }
        return instance;
    }


    public String getAotVersion(String name) {

        return aotSource.get(name);
    }

    public String getUCacheVersion(String name) {

        return ucacheSource.get(name);
    }

    public String getRunningVersion(String name) {

        return runningSource.get(name);
    }

    public String getCurrentVersion(String name) {
        String version = getRunningVersion(name);
        // An empty running version counts as missing, so "" falls back to the local version.
        if (version != null && version.length() > 0) {
            return version;
        }
        return getLocalVersion(name);
    }

    public String getLocalVersion(String name) {

        String aotVersion = getAotVersion(name);
        String ucacheVersion = getUCacheVersion(name);

        try {
            // Only a strictly lower AOT picks ucache, so equal versions return AOT; e.g. AOT "1.2"
            // and ucache "1.10" give 2 < 10, so -1 is returned and "1.10" is chosen.
            if (compareVersion(aotVersion, ucacheVersion) == -1) {
                return ucacheVersion;
            }
        } catch (Exception e) {
            ExceptionReporter.report(e);
            return null;
        }

        return aotVersion;
    }

    public Map<String, String> getAllVersions() {
        Map<String, String> versionMap = new HashMap<>();
        // The set removes names found in both sources; running-source keys are not gathered here.
        Set<String> nameSet = new HashSet<>();
        nameSet.addAll(aotSource.keys());
        nameSet.addAll(ucacheSource.keys());

        for (String name : nameSet) {
            String version = getCurrentVersion(name);
            if (version != null) {
                versionMap.put(name, version);
            }
        }
        return versionMap;
    }

    public static int compareVersion(String version1, String version2) throws Exception {
        // Reference equality catches the same object and the case where both are null.
        if (version1 == version2) return 0;

        if ((version1 == null) && (version2 != null)) {
            return -1;
        }

        if (version2 == null) {
            return 1;
        }

        // Example: version1: 1.1.12, version2: 1.1.5
        try {
            // The dot is escaped because split takes a regex; e.g. 1.1.12 vs 1.1.5 matches on the
            // first two parts, then 12 > 5 returns 1.
            String[] arr1 = version1.split("\\.");
            String[] arr2 = version2.split("\\.");
            int l1 = arr1.length;
            int l2 = arr2.length;
            int len = l1 < l2 ? l1 : l2;
            for (int i = 0; i < len; i++) {
                int v1 = Integer.valueOf(arr1[i]);
                int v2 = Integer.valueOf(arr2[i]);
                if (v1 != v2){
                    return v1 < v2 ? -1 : 1;
                }
            }

            // When every shared part is equal, the longer version is higher; "1.2" vs "1.2.0"
            // gives -1.
            if (l1 != l2) {
                return (l1 < l2 ? -1 : 1);
            }
            return 0;
        } catch (Exception e) {
            throw new Exception("AionBundle Version 比较异常，version1 : " + version1 + ", version2 : " + version2);
        }
    }
}
