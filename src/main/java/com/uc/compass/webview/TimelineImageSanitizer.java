/*
 * Parses a timeline JSON string and removes each data: URL stored under _url in the images array
 * of every timeline entry. It then posts the edited object to the UI thread, where TimelineTagTask
 * attaches it to the web view. Parsing and cleanup run on whatever thread runs this task; only the
 * tagging moves to the UI thread. Any error while parsing or walking the structure is logged, and
 * the view then gets no tag.
 */
package com.uc.compass.webview;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.Log;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.view.ICompassWebView;

public final class TimelineImageSanitizer implements Runnable {
    public final String json;
    public final ICompassWebView view;

    public TimelineImageSanitizer(String json, ICompassWebView view) {
        this.json = json;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            // 移除 images 中以 data: 开头的 _url
            JSONObject parseObject = JSON.parseObject(json);
            // A null parse result skips both the cleanup and the tagging.
            if (parseObject != null) {
                JSONArray timeline = parseObject.getJSONArray("timeline");
                if (timeline != null) {
                    // Null entries, missing images arrays and null image objects are skipped, so
                    // one of them does not stop the rest of the pass.
                    for (int i = 0; i < timeline.size(); i++) {
                        JSONObject item = timeline.getJSONObject(i);
                        if (item != null) {
                            JSONArray images = item.getJSONArray("images");
                            if (images != null) {
                                for (int j = 0; j < images.size(); j++) {
                                    JSONObject image = images.getJSONObject(j);
                                    if (image != null) {
                                        String url = image.getString("_url");
                                        if (!TextUtils.isEmpty(url) && url.startsWith("data:")) {
                                            image.remove("_url");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // 将timeline json 和 webview关联
                TaskRunner.postUITask(new TimelineTagTask(view, parseObject));
            }
        } catch (Exception e) {
            // Errors from parsing or from fields of an unexpected type end here, so nothing is
            // posted to the UI thread.
            Log.e("CompassWebViewClientWrapper", "parse t2 timeline error", e);
        }
    }
}
