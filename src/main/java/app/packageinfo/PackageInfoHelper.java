/*
 * Reads package data through the app context's PackageManager and turns lookup failures into a
 * null result or a caller-supplied default. The installed-package list is cached in static state.
 * getCachedPackages loads it once, and refreshInstalledPackages reloads it every time, both
 * synchronized on the class. If loading throws, the previous list is kept (an empty one at first)
 * and still marked loaded, so getCachedPackages never retries a failed first load.
 */
package app.packageinfo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.keyboard.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoHelper {
    public static final int NO_FLAGS = 0;

    private static List<PackageInfo> installedPackages = new ArrayList<>();
    private static boolean packagesLoaded = false;

    /**
     * 获取第一次安装应用的时间
     */
    public static long getFirstInstallTime(long defaultValue) {
        // Returns defaultValue when there is no context or package name, or when getPackageInfo2
        // cannot find this app's own package.
        if (AppContext.getContext() == null || AppContext.getContext().getPackageName() == null) {
            return defaultValue;
        }
        PackageInfo packageInfo = getPackageInfo2(AppContext.getContext().getPackageName(), NO_FLAGS);
        if (packageInfo == null) {
            return defaultValue;
        }
        try {
            return packageInfo.firstInstallTime;
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static synchronized List<PackageInfo> getCachedPackages() {
        if (packagesLoaded) {
            return installedPackages;
        }
        // Requires AppContext.getContext() to be non-null, since it is not checked here as it is
        // in the time getters.
        PackageManager pm = AppContext.getContext().getPackageManager();

        try {
            installedPackages = pm.getInstalledPackages(NO_FLAGS);
        } catch (Throwable ignored) {
        }

        packagesLoaded = true;
        return installedPackages;
    }

    public static synchronized List<PackageInfo> refreshInstalledPackages() {
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            installedPackages = pm.getInstalledPackages(NO_FLAGS);
        } catch (Throwable ignored) {
        }
        packagesLoaded = true;
        return installedPackages;
    }

    /**
     * 获取上次应用的升级时间
     */
    public static long getLastUpdateTime(long defaultValue) {
        if (AppContext.getContext() == null || AppContext.getContext().getPackageName() == null) {
            return defaultValue;
        }
        PackageInfo packageInfo = getPackageInfo2(AppContext.getContext().getPackageName(), NO_FLAGS);
        if (packageInfo == null) {
            return defaultValue;
        }
        try {
            return packageInfo.lastUpdateTime;
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    /**
     * Catches any Throwable, including a package that is not found, and returns null instead.
     */
    public static PackageInfo getPackageInfo2(String packageName, int flags) {
        try {
            return AppContext.getContext().getPackageManager().getPackageInfo(packageName, flags);
        } catch (Throwable tr) {
            return null;
        }
    }

    /**
     * 判断szPkg是否已经安装
     *
     * @param szPkg 应用程序包名称
     * @return boolean
     */
    @SuppressWarnings("deprecation")
    public static boolean isPackageInstalled(String szPkg) {
        PackageInfo pkgInfo = null;
        try {
            // Any exception, such as one for an unknown package name, leaves pkgInfo null, and the
            // method returns false.
            pkgInfo = AppContext.getContext().getPackageManager().getPackageInfo(szPkg, 0);
        } catch (Exception ignored) {
        }
        if (pkgInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * Same lookup as getPackageInfo2, with the same null-on-failure result.
     */
    public static PackageInfo getPackageInfo(String packageName, int flags) {
        return getPackageInfo2(packageName, flags);
    }
}
