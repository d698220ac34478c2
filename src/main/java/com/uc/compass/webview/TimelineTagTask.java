/*
 * Stores a timeline JSON object as a tag on the web view's underlying Android view, under the key
 * EchoHandler.U4_T2_TIMELINE_HASHCODE, so it can be read back from that view later.
 */
package com.uc.compass.webview;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.handler.EchoHandler;

public final class TimelineTagTask implements Runnable {
    public final ICompassWebView view;
    public final JSONObject timeline;

    public TimelineTagTask(ICompassWebView view, JSONObject timeline) {
        this.view = view;
        this.timeline = timeline;
    }

    @Override
    public void run() {
        // A null wrapper, or a wrapper without a view, is ignored and nothing is tagged.
        if (view != null && view.getView() != null) {
            view.getView().setTag(EchoHandler.U4_T2_TIMELINE_HASHCODE, timeline);
        }
    }
}
