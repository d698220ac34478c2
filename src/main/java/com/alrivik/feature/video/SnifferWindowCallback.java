/*
 * Callback that receives a WebWindow, which may be null. With a window, the stored url and the
 * player's video id and title go to SnifferDataCache as a sniff result for that window. Without
 * one, the same three values are added as a video item to SnifferTaskManager.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SnifferDataCache;
import com.alrivik.feature.clouddrive.sniffer.SnifferTaskManager;
import com.alrivik.feature.webwindow.WebWindow;

/** 拿到 WebWindow 时处理嗅探结果，否则直接添加视频任务 */
public final class SnifferWindowCallback implements ValueCallback {
    public final VideoViewPresenter presenter;
    public final String url;

    public SnifferWindowCallback(VideoViewPresenter presenter, String url) {
        this.presenter = presenter;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The cast expects a WebWindow or null; any other value type throws ClassCastException.
        WebWindow window = (WebWindow) value;
        BaseVideoViewPresenter presenter = this.presenter;
        String url = this.url;
        if (window != null) {
            SnifferDataCache.getInstance().onSniffResult(window, url, presenter.player.getVideoId(), presenter.player.getTitle());
            return;
        }
        SnifferTaskManager.getInstance().addVideoItem(url, presenter.player.getVideoId(), presenter.player.getTitle());
    }
}
