/*
 * Collects a package's label and storage sizes into a plain holder object. fromPackage looks the
 * package up through PackageManager, sets the package name and, if asked, the label, then calls
 * queryPackageSize when sizes are wanted. queryPackageSize invokes the hidden getPackageSizeInfo
 * by reflection and blocks on a latch until the observer callback has written the cache, data and
 * code sizes. Errors are swallowed, so callers get null from fromPackage or size fields left at
 * their defaults.
 */
package app.packagesize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ali.money.shield.sdk.cleaner.utils.FileUtils;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import packagestats.PackageStatsObserver;

public class AppSizeInfo {
    public String packageName;

    public String label;

    /**
     * Size fields are byte counts; they stay 0 when no query runs, it fails, or it times out
     * before the callback.
     */
    public long cacheSize = 0L;

    public long dataSize = 0L;

    public long codeSize = 0L;

    public long totalSize = 0L;

    /**
     * Fills appSizeInfo synchronously: the reflective call hands a Binder observer to the system,
     * and the method returns once that observer counts the latch down or five seconds pass,
     * whichever comes first.
     */
    @SuppressLint("NewApi")
    public static void queryPackageSize(AppSizeInfo appSizeInfo, PackageManager packageManager, ApplicationInfo applicationInfo) {
        try {
            Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, PackageStatsObserver.class);
            CountDownLatch countDownLatch = new CountDownLatch(1);
            AtomicReference atomicReference = new AtomicReference(null);
            PackageStatsObserver.Stub observer = new PackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) throws RemoteException {
                    long size;
                    atomicReference.set(packageStats);
                    if (packageStats != null) {
                        // Internal and external amounts are summed, e.g. cacheSize 100 and
                        // externalCacheSize 50 give 150; null stats leave both fields unchanged.
                        appSizeInfo.cacheSize = packageStats.cacheSize + packageStats.externalCacheSize;
                        appSizeInfo.dataSize = packageStats.dataSize + packageStats.externalDataSize;
                    }
                    // Code size is measured on disk: the APK at sourceDir, or publicSourceDir if
                    // that is null, plus the native library directory, e.g. 4000 plus 1000 gives
                    // 5000.
                    if (applicationInfo.sourceDir != null) {
                        size = 0 + FileUtils.getFileSize(applicationInfo.sourceDir);
                    } else if (applicationInfo.publicSourceDir != null) {
                        size = 0 + FileUtils.getFileSize(applicationInfo.publicSourceDir);
                    } else {
                        size = 0;
                    }
                    if (applicationInfo.nativeLibraryDir != null) {
                        size += FileUtils.getFileSize(applicationInfo.nativeLibraryDir);
                    }
                    appSizeInfo.codeSize = size;
                    // Fall back to the reported code size when the files could not be measured
                    if (appSizeInfo.codeSize <= 0 && packageStats != null) {
                        // Only used when the stats were delivered.
                        appSizeInfo.codeSize = packageStats.codeSize + packageStats.externalCodeSize;
                    }
                    long codeSize = appSizeInfo.codeSize;
                    long dataSize = appSizeInfo.dataSize;
                    long cacheSize = appSizeInfo.cacheSize;
                    // The latch is released only after all fields are written.
                    countDownLatch.countDown();
                }
            };
            Method method2 = method;
            try {
                method2.invoke(packageManager, new Object[]{applicationInfo.packageName, observer});

                // The callback may already have counted down, so no wait is needed; otherwise a
                // timeout returns with the fields as they were at that moment.
                if (countDownLatch.getCount() > 0) {
                    countDownLatch.await(5, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                atomicReference.set(null);
            }

        } catch (Exception e2) {
        }
    }

    /**
     * Returns null for a null applicationInfo or when any lookup throws, such as getPackageInfo
     * for a package that is not installed; withSize makes this call block as queryPackageSize
     * does.
     */
    public static AppSizeInfo fromPackage(Context context, ApplicationInfo applicationInfo, boolean withLabel, boolean withDescription, boolean withIcon, boolean withSize) {
        if (applicationInfo == null) {
            return null;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
            AppSizeInfo appSizeInfo = new AppSizeInfo();
            appSizeInfo.packageName = packageInfo.packageName;
            packageManager.getApplicationEnabledSetting(applicationInfo.packageName);
            if (withLabel) {
                CharSequence loadLabel = applicationInfo.loadLabel(packageManager);
                // A null or empty loaded label is replaced by the package name.
                if (!TextUtils.isEmpty(loadLabel)) {
                    appSizeInfo.label = loadLabel.toString();
                } else {
                    appSizeInfo.label = applicationInfo.packageName;
                }
            }
            if (withIcon) {
                applicationInfo.loadIcon(packageManager);
            }
            if (withDescription) {
                CharSequence loadDescription = applicationInfo.loadDescription(packageManager);
                if (!TextUtils.isEmpty(loadDescription)) {
                    loadDescription.toString();
                }
            }
            if (withSize) {
                queryPackageSize(appSizeInfo, packageManager, applicationInfo);
            }
            return appSizeInfo;
        } catch (Exception e) {
            return null;
        }
    }
}
