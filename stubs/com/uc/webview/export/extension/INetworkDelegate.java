// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class INetworkDelegate {
    public INetworkDelegate() {}
    // The engine calls the forms taking the view; by default they hand on to the forms without it,
    // so a delegate may override either.
    public void onBeforeSendRequest(com.uc.webview.export.WebView a0, IRequestData a1) { onBeforeSendRequest(a1); }
    public void onBeforeSendRequest(IRequestData a0) { }
    public void onCompleted(com.uc.webview.export.WebView a0, String a1, java.util.Map<String, String> a2) { onCompleted(a1, a2); }
    public void onCompleted(String a0, java.util.Map<String, String> a1) { }
    public void onError(com.uc.webview.export.WebView a0, String a1, int a2, java.util.Map<String, String> a3) { onError(a1, a2, a3); }
    public void onError(String a0, int a1, java.util.Map<String, String> a2) { }
    public void onResponseReceived(com.uc.webview.export.WebView a0, IResponseData a1) { onResponseReceived(a1); }
    public void onResponseReceived(IResponseData a0) { }
    public static abstract class IRequestData {
        public IRequestData() {}
        public java.util.Map<String, String> getExtraInfo() { return null; }
        public java.util.Map<String, String> getHeaders() { return null; }
        public String getMethod() { return null; }
        public String getUrl() { return null; }
        public void removeHeader(String a0) { }
        public void setExtraInfo(String a0, String a1) { }
        public void setHeader(String a0, String a1) { }
        public void setUrl(String a0) { }
    }
    public static abstract class IResponseData {
        public IResponseData() {}
        public java.util.Map<String, String> getExtraInfo() { return null; }
        public String[] getHeaderNames() { return null; }
        public String[] getHeaderValues() { return null; }
        public java.util.Map<String, String> getHeaders() { return null; }
        public int getStatusCode() { return 0; }
        public String getUrl() { return null; }
        public Object invoke(int a0, Object[] a1) { return null; }
        public void setExtraInfo(String a0, String a1) { }
        public void setHeader(String a0, String a1) { }
    }
}
