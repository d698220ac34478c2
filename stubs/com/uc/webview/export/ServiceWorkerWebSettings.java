// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export;

public class ServiceWorkerWebSettings {
    public ServiceWorkerWebSettings() {}
    public boolean getAllowContentAccess() { return false; }
    public boolean getAllowFileAccess() { return false; }
    public boolean getBlockNetworkLoads() { return false; }
    public int getCacheMode() { return 0; }
    public void setAllowContentAccess(boolean a0) { }
    public void setAllowFileAccess(boolean a0) { }
    public void setBlockNetworkLoads(boolean a0) { }
    public void setCacheMode(int a0) { }
}
