// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class INetworkDelegate {
    public INetworkDelegate() {}
    public void onBeforeSendRequest(com.uc.webview.export.WebView a0, Object a1) { }
    public void onCompleted(com.uc.webview.export.WebView a0, String a1, java.util.HashMap a2) { }
    public void onError(com.uc.webview.export.WebView a0, String a1, int a2, java.util.HashMap a3) { }
    public void onResponseReceived(com.uc.webview.export.WebView a0, Object a1) { }
    public static abstract class IRequestData {
        public IRequestData() {}
        public java.util.Map getExtraInfo() { return null; }
        public java.util.Map getHeaders() { return null; }
        public String getMethod() { return null; }
        public String getUrl() { return null; }
        public void removeHeader(String a0) { }
        public void setExtraInfo(String a0, String a1) { }
        public void setHeader(String a0, String a1) { }
        public void setUrl(String a0) { }
    }
    public static abstract class IResponseData {
        public IResponseData() {}
        public java.util.Map getExtraInfo() { return null; }
        public String[] getHeaderNames() { return null; }
        public String[] getHeaderValues() { return null; }
        public java.util.Map getHeaders() { return null; }
        public int getStatusCode() { return 0; }
        public String getUrl() { return null; }
        public Object invoke(int a0, Object[] a1) { return null; }
        public void setExtraInfo(String a0, String a1) { }
        public void setHeader(String a0, String a1) { }
    }
}
