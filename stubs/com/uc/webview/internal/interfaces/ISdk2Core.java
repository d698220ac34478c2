// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface ISdk2Core {
    default void addPreConnection(String a0, int a1) { }
    default void clearClientCertPreferences(Runnable a0) { }
    default void clearDnsCache(String a0) { }
    default void clearHttpCache(Runnable a0) { }
    default void clearPrecacheResources(String[] a0) { }
    default void commitWpkFile(String a0, java.util.Map a1, String a2, String a3, String a4, String a5) { }
    default void commitWpkRecord(String a0, java.util.Map a1, String a2, String a3) { }
    default void computeHttpCacheSize(android.webkit.ValueCallback a0) { }
    default Object createJSInterface(Object a0) { return null; }
    default void deleteWebStorageData(String a0, Runnable a1) { }
    default void enableJSCoverageInfo(android.webkit.ValueCallback a0) { }
    default void generateCodeCache(java.util.Map a0, android.webkit.ValueCallback a1) { }
    default void getAllUsernamePassword(android.content.Context a0, android.webkit.ValueCallback a1) { }
    default String getDefaultUserAgent(android.content.Context a0) { return null; }
    default Object getJSRoute(Object a0) { return null; }
    default void getResourceFromHttpCache(String a0, android.webkit.ValueCallback a1) { }
    default String getUrlFromJSInterface(Object a0) { return null; }
    default org.json.JSONObject getWpkConfigs() { return null; }
    default void initWpk(java.util.Map a0) { }
    default Object invoke(int a0, Object[] a1) { return null; }
    default void precacheResources(java.util.Map a0, java.util.Map a1) { }
    default void preloadResource(String a0, int a1, int a2, java.util.Map a3, android.webkit.ValueCallback a4) { }
    default void reloadFonts() { }
    default void removeResourcesFromHttpCache(String[] a0, Runnable a1) { }
    default void removeUserScript(String a0) { }
    default void requestExtImageDecoderResult() { }
    default void sendMessageToJS(Object a0, Object[] a1, android.webkit.ValueCallback a2) { }
    default void setCodeCache(String[] a0, android.webkit.ValueCallback a1) { }
    default void setExtImageDecoder(com.uc.webview.export.extension.ExtImageDecoder.ExtImageDecoderParam a0, android.webkit.ValueCallback a1, android.webkit.ValueCallback a2) { }
    default void setGpuContextEventCallback(android.webkit.ValueCallback a0) { }
    default void setHttpCacheMaxSize(int a0, android.webkit.ValueCallback a1) { }
    default void setLocationManager(com.uc.webview.export.extension.ILocationManager a0) { }
    default void setLoginDelegate(com.uc.webview.internal.interfaces.ILoginDelegate a0) { }
    default void setMediaPlayerFactory(com.uc.webview.export.media.MediaPlayerFactory a0) { }
    default void setMultiProcessStatusCallback(com.uc.webview.export.extension.IMultiProcessStatus a0) { }
    default void setNetworkDelegate(int a0, com.uc.webview.export.extension.INetworkDelegate a1) { }
    default void setNetworkHostingService(com.uc.webview.export.extension.INetworkHostingService a0) { }
    default void setOfflineResourceClient(com.uc.webview.export.extension.IOfflineResourceClient a0) { }
    default void setStatisticListener(com.uc.webview.internal.interfaces.IStatisticListener a0) { }
    default void setThreadNotRespondingCallback(android.webkit.ValueCallback a0) { }
    default void setWebContentsDebuggingEnabled(boolean a0) { }
    default void setWpkCallback(java.util.Map a0) { }
    default void setWpkCommonCustomFields(java.util.Map a0) { }
    default void setWpkConfigs(org.json.JSONObject a0) { }
    default void setWpkCustomData(String a0, String a1, java.util.Map a2) { }
    default void startRemoteDebugging(String a0) { }
    default void timeToCommitCoreStats() { }
    default void updateDnsCache(String[] a0) { }
    default void updateUserScript(String a0, java.util.HashMap a1) { }
    default boolean wpkShouldSample(String a0, String a1, double a2) { return false; }
}
