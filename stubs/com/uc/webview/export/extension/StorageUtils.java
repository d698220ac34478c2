// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class StorageUtils {
    public StorageUtils() {}
    public static void clearDnsCache(Object a0) { }
    public static void clearDnsCache(String a0) { }
    public static void clearPrecacheResources(String[] a0) { }
    public static void precacheResources(java.util.Map a0, java.util.Map a1) { }
    /**
     * Removes the given URLs from the core's HTTP cache. The platform WebView keeps no cache that can
     * be cleared per URL, so there is nothing to remove here; the callback runs when done.
     */
    public static void removeResourcesFromHttpCache(String[] urls, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
    /**
     * Clears the core's whole HTTP cache. The platform WebView's cache is cleared per WebView
     * instance by its owner, so the stand-in has nothing to clear here; the callback runs when done.
     */
    public static void clearHttpCache(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
    /**
     * Hands the callback every username/password entry the core has saved, as an array of maps. The
     * platform WebView gives no access to its saved passwords, so the stand-in hands an empty array.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void getAllUsernamePassword(android.content.Context context, android.webkit.ValueCallback callback) {
        if (callback != null) {
            callback.onReceiveValue(new java.util.Map[0]);
        }
    }
}
