// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public interface IWebStorage {
    default void deleteAllData() { }
    default void deleteOrigin(String a0) { }
    default void getOrigins(android.webkit.ValueCallback a0) { }
    default void getQuotaForOrigin(String a0, android.webkit.ValueCallback a1) { }
    default void getUsageForOrigin(String a0, android.webkit.ValueCallback a1) { }
    default void setQuotaForOrigin(String a0, long a1) { }
}
