// Stand-in for the embedded web engine SDK (not served by any registry): page storage, handed on to the platform's
// android.webkit.WebStorage.
package com.uc.webview.export;

public class WebStorage {
    private static final WebStorage INSTANCE = new WebStorage();

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() { android.webkit.WebStorage.getInstance().deleteAllData(); }
    public void deleteOrigin(String origin) { android.webkit.WebStorage.getInstance().deleteOrigin(origin); }
}
