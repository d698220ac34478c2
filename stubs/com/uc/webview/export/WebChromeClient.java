// Stand-in for the embedded web engine SDK (not served by any registry): browser-chrome callbacks of a page; the
// stand-in WebView calls these from the platform's android.webkit.WebChromeClient. Defaults do what the platform's do.
package com.uc.webview.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

public class WebChromeClient {
    public WebChromeClient() {}
    public Bitmap getDefaultVideoPoster() { return null; }
    public View getVideoLoadingProgressView() { return null; }
    public void getVisitedHistory(ValueCallback<String[]> callback) { }
    public void onCloseWindow(WebView window) { }
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) { return false; }
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) { return false; }
    public void onGeolocationPermissionsHidePrompt() { }
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) { }
    public void onHideCustomView() { }
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) { return false; }
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) { return false; }
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) { return false; }
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) { return false; }
    public void onPermissionRequest(PermissionRequest request) { request.deny(); }
    public void onPermissionRequestCanceled(PermissionRequest request) { }
    public void onProgressChanged(WebView view, int newProgress) { }
    public void onReceivedIcon(WebView view, Bitmap icon) { }
    public void onReceivedTitle(WebView view, String title) { }
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) { }
    public void onRequestFocus(WebView view) { }
    public void onShowCustomView(View view, CustomViewCallback callback) { }
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) { return false; }
    public void openFileChooser(ValueCallback<Uri> uploadFile) { uploadFile.onReceiveValue(null); }

    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    /** What a page's file input asks for, read from the platform's FileChooserParams. */
    public static class FileChooserParams {
        public static final int MODE_OPEN = android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN;
        public static final int MODE_OPEN_MULTIPLE = android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
        public static final int MODE_SAVE = android.webkit.WebChromeClient.FileChooserParams.MODE_SAVE;

        private final android.webkit.WebChromeClient.FileChooserParams mCore;

        public FileChooserParams() {
            this(null);
        }

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams core) {
            mCore = core;
        }

        public Intent createIntent() {
            if (mCore != null) return mCore.createIntent();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            return intent;
        }

        public String[] getAcceptTypes() { return mCore != null ? mCore.getAcceptTypes() : new String[0]; }
        public String getFilenameHint() { return mCore != null ? mCore.getFilenameHint() : null; }
        public int getMode() { return mCore != null ? mCore.getMode() : MODE_OPEN; }
        public CharSequence getTitle() { return mCore != null ? mCore.getTitle() : null; }
        public boolean isCaptureEnabled() { return mCore != null && mCore.isCaptureEnabled(); }
    }
}
