package settings;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings the host app gives the cleaner: whether the Android/data caches of all apps are
 * scanned, directory names the scan leaves alone, and where the list of installed packages
 * comes from.
 */
public class CleanSettings {

    /** Supplies the installed packages; the host decides whether it may read them. */
    public interface PackageListProvider {
        List<PackageInfo> getPackages();
    }

    private static volatile boolean scanAllDataCache = false;
    private static volatile PackageListProvider packageListProvider;
    private static final List<String> ignoredPaths = new ArrayList<>();

    public static void setScanAllDataCache(boolean enabled) {
        scanAllDataCache = enabled;
    }

    public static boolean isAndroidDataEnabled() {
        return scanAllDataCache;
    }

    public static void setPackageListProvider(PackageListProvider provider) {
        packageListProvider = provider;
    }

    public static PackageListProvider getPackageListProvider() {
        return packageListProvider;
    }

    public static synchronized void addWhiteListDir(String dirName) {
        if (dirName != null && dirName.length() > 0 && !ignoredPaths.contains(dirName)) {
            ignoredPaths.add(dirName);
        }
    }

    public static synchronized List<String> getIgnoredPaths() {
        return new ArrayList<>(ignoredPaths);
    }
}
