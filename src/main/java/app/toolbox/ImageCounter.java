/*
 * Counts the images on the current web page. refreshCount zeroes the count for non-web windows or
 * a changed URL, attaches an ImageCountListener to the page's web view, and schedules an
 * ImageInfoTask that detaches it, so counting runs only briefly per URL.
 */
package app.toolbox;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import app.picmode.PictureModeConfig;

/**
 * 图片数量统计
 */
public class ImageCounter {

    private int imageCount;
    /**
     * URL the listener was last attached for; a matching URL makes refreshCount do nothing, so one
     * page is not counted twice.
     */
    private String lastUrl;

    public static void refreshCount(ImageCounter counter, AbsWindow currentWindow) {
        if (!(currentWindow instanceof WebWindow) && !(currentWindow instanceof BaseSearchWebWindow)) {
            counter.imageCount = 0;
            counter.lastUrl = null;
            return;
        }
        String currentUrl = currentWindow.getUrl();
        if (!TextUtils.equals(currentUrl, counter.lastUrl)) {
            counter.imageCount = 0;
            WebViewWrapper webView = (currentWindow instanceof WebWindow)
                    ? (((WebWindow) currentWindow).getWebView())
                    : (((BaseSearchWebWindow) currentWindow).getWebViewWrapper());
            // Returning here leaves lastUrl unchanged, so a later call for the same URL tries to
            // attach the listener again.
            if (webView == null || webView.getBrowserWebView() == null) {
                return;
            }
            counter.lastUrl = currentWindow.getUrl();
            ImageCountListener listener = new ImageCountListener(counter);
            ((WebViewImpl) webView.getBrowserWebView()).addImageInfoListener(listener, 0, 0, PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_w"), PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_h"));
            // The task is posted with a 1000L delay; images reported after it runs are not
            // counted.
            ThreadManager.postDelayed(2, new ImageInfoTask(webView, listener), 1000L);
        }
    }

    static int getImageCount(ImageCounter counter) {
        return counter.imageCount;
    }

    static void setImageCount(ImageCounter counter, int count) {
        counter.imageCount = count;
    }

    public boolean hasImages() {
        return imageCount > 0;
    }

}
