// Stand-in for the embedded web engine SDK (not served by any registry): a plain stand-in that lets the project's code run; work goes to the platform's android.webkit where it can.
package com.uc.webview.internal.interfaces;

public class IImageInfoListenerEx implements com.uc.webview.internal.interfaces.IImageInfoListener {
    public IImageInfoListenerEx() {}
    public void onFocusImageUpdated(String a0) { }
    public void onImageAdded(String a0, String a1, int a2, int a3, int a4) { }
    public void onImageAddedEx(java.util.Map<String, String> a0) { }
    public void onImageDeleted(String a0) { }
    public void onImageUpdated(String a0, int a1) { }
}
