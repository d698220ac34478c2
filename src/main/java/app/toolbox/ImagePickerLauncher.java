/*
 * Opens the picture viewer for a web page's images by collecting them with an ImageCollector and
 * handing the result to PickImagesAction.
 */
package app.toolbox;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.toast.ToastManager;

import photoview.ImageCollector;

/**
 * 图片选择器
 */
public class ImagePickerLauncher {

    private final WebViewWrapper webView;

    public ImagePickerLauncher(WebViewWrapper webView) {
        this.webView = webView;
    }

    public void openImagePicker() {
        // Any exception while casting or collecting ends in a toast that picture viewing is
        // unsupported.
        try {
            WebViewImpl webViewImpl = (WebViewImpl) webView.getBrowserWebView();
            ImageCollector imageCollector = new ImageCollector(webViewImpl);
            imageCollector.setCallback(new PickImagesAction(this));
            imageCollector.collectImages();
        } catch (Exception e) {
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, 0);
        }
    }

}
