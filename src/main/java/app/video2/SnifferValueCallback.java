/*
 * Holds a sniffed URL, title and referer until a value arrives. The value is cast to WebWindow: a
 * non-null window sends the result to SnifferDataCache for that window, and null adds a video item
 * to SnifferTaskManager.
 */
package app.video2;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SnifferDataCache;
import com.alrivik.feature.clouddrive.sniffer.SnifferTaskManager;
import com.alrivik.feature.webwindow.WebWindow;

/**
 * 嗅探结果回调：有窗口时交给窗口处理，否则加入任务管理器。
 */
public final class SnifferValueCallback 
implements ValueCallback {

    public final String url;
    public final String title;
    public final String referer;

    /**
     * @param url 源参数
     * @param title 源参数
     * @param referer 源参数
     */
    public SnifferValueCallback(
        String url,
        String title,
        String referer) {
        super();

        this.url = url;
        this.title = title;
        this.referer = referer;
    }

    /**
     * @param webwindow 回调参数
     */
    @Override
    public final void onReceiveValue(final Object webwindow) {
        String url = this.url;
        String title = this.title;
        // null passes the cast and selects the task-manager branch; a non-WebWindow value throws
        // ClassCastException.
        WebWindow webWindow = (WebWindow) webwindow;
        String referer = this.referer;
        if (webWindow != null) {
            SnifferDataCache.getInstance().onSniffResult(webWindow,url,title,referer);
        } else {
            SnifferTaskManager.getInstance().addVideoItem(url, title, referer);
        }
    }
}
