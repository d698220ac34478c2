/*
 * A Runnable that reads the held WebView's current URL. If the URL contains "/blm/word-378/", it
 * updates CropPerfReporter.preview2Time through markTimeIfUnset and then calls reportPreview2. A
 * null WebView or an empty URL makes run do nothing. Any exception thrown by the WebView or the
 * reporter is swallowed.
 */
package app.camera2;

import android.text.TextUtils;

import com.uc.webview.export.WebView;

import app.camera.stat2.CropPerfReporter;

public final class WebViewUrlChecker implements Runnable {
    public final WebView webView;

    public WebViewUrlChecker(final WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        WebView webView = this.webView;
        if (webView != null) {
            try {
                // Records the preview page timing once the word preview page is loaded
                String url = webView.getUrl();
                if (!TextUtils.isEmpty(url) && url.contains("/blm/word-378/")) {
                    CropPerfReporter.preview2Time = CropPerfReporter.markTimeIfUnset(CropPerfReporter.preview2Time, "sPreviewPageT2Time");
                    CropPerfReporter.reportPreview2();
                }
            } catch (Exception unused) {
            }
        }
    }
}
