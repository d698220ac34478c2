// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export;

public class WebMessagePort {
    public WebMessagePort() {}
    public void close() throws java.io.IOException { }
    public void postMessage(com.uc.webview.export.WebMessage a0) throws java.io.IOException { }
    public void setWebMessageCallback(WebMessageCallback a0) { }
    public void setWebMessageCallback(WebMessageCallback a0, android.os.Handler a1) { }
    public static interface WebMessageCallback {
    }
}
