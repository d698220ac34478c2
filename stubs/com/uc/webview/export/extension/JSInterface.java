// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.export.extension;

public class JSInterface {
    public JSInterface() {}
    public void callJS(Object... a0) { }
    public void dispatchEvent(String a0, Object a1, int a2) { }
    public static boolean enableMultiRenderJsRoute() { return false; }
    public Object getImpl() { return null; }
    public Object getWebView() { return null; }
    public Object invoke(Object... a0) { return null; }
    public void invoke(String a0, String a1, String a2) { }
    public String name() { return null; }
    public void onFrameCreated(String a0) { }
    public void onFrameDeleted(String a0) { }
    public void release() { }
    public void setApp(Object a0) { }
    /** The route of the frame that made the current call; none without a web engine. */
    public JSRoute getJSRoute() { return null; }
    /** Url of the page that made the current call; none without a web engine. */
    public String getUrl() { return null; }
    public static class JSRoute {
        public JSRoute() {}
        /** Id of the frame this route reaches. */
        public IRouteID getID() { return null; }
        /** Sends the values to the frame's script; without a web engine nothing is delivered. */
        public void send(Object[] args, android.webkit.ValueCallback<Object> callback) { }
    }
}
