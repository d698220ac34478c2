/*
 * Java side of the native bridge: static native methods for network hosting setup, starting and
 * cancelling downloads, upgrade checks, config commands and settings, and pause and resume. Two
 * plain Java methods only adapt arguments: initNetworkHostingService forwards its pointer, and the
 * seven-argument downloadResource calls the native one. NativeObserver is the interface for
 * upgrade bundle names coming back from native code, which UpgradeReceiveObserver sends to
 * nativeOnUpgradeReceiveBundlenames.
 */
package com.uc.pars;

import android.webkit.ValueCallback;

import java.util.List;

public class ParsJNI {

    public static native void nativeInitNetworkHostingService(long nativePointer);

    public static native void cancelAllDownloadTask();

    public static native void cancelDownloadTaskWithPkgList(String[] packageNames);

    public static native void cancelDownloadTaskWithUrlList(String[] urls);

    public static native void checkUpgrade();

    public static void initNetworkHostingService(long nativePointer) {
        nativeInitNetworkHostingService(nativePointer);
    }

    /**
     * The command's result comes back as a Long through the callback rather than as a return
     * value.
     */
    public static native void nativeExecuteConfigCmd(String cmd, ValueCallback<Long> callback);

    public static native List<String> nativeGetSettingKeys();

    public static native int nativeGetUpgradeServiceType();

    public static native void nativeOnPause();

    public static native void nativeOnResume();

    public static native void nativeOnUpgradeReceiveBundlenames(String[] bundleNames);

    public static native void nativeSetConfig(String key, String value);

    public static native void downloadResource(String packageName, String url, String md5, int resourceType, String mimeType, String pr, int combination, DownloadListener listener);

    public static void downloadResource(String packageName, String url, String md5, int resourceType, String mimeType, String pr, DownloadListener listener) {
        // Supplies 0 as the combination argument.
        downloadResource(packageName, url, md5, resourceType, mimeType, pr, 0, listener);
    }

    public static final int RESOURCE_TYPE_BUNDLE = 1;
    public static final int RESOURCE_TYPE_MANIFEST = 2;

    // callback from native code
    public static interface NativeObserver {
        public void onUpgradeReceiveBundlenames(List<String> bundleNames);
    }
}
