/*
 * Reports a crash-downgrade stat when the media service disconnects. It dispatches a query for the
 * most recent page data and reads the reply from message.obj after dispatch returns. It collects
 * page url, host, video url, the IApolloHelper.Apollo version, a summary of each affected video
 * and their count. It then logs the map and sends it with priority 19999.
 */
package com.alrivik.feature.video;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.uc.apollo.downgrade.DowngradeListener;
import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.stat.VideoStatKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;
import urlutil.UrlUtils;

public class RepeatCrashDowngradeListener implements DowngradeListener {
    @Override
    public void onServiceDisconnected(List<VideoInfo> videoInfoList, boolean crashDowngrade) {
        HashMap<String, String> data = new HashMap<>();
        Message message = Message.obtain();
        message.what = MessageIds.EVENT_QUERY_RECENT_PAGE_DATA;
        EventDispatcher.getInstance().dispatch(message);
        // Page fields are added only if a handler set message.obj to a Map during dispatch;
        // otherwise they are absent.
        if (message.obj instanceof Map) {
            Map<String, String> pageData = (Map<String, String>) message.obj;
            String pageUrl = pageData.get("p_url");
            data.put("p_url", pageUrl);
            data.put("p_ho", UrlUtils.getHost3(pageUrl));
            data.put("v_url", pageData.get("v_url"));
        }
        data.put("a_version", IApolloHelper.Apollo.getVersion());

        StringBuilder builder = new StringBuilder();
        // Each entry becomes "pageUrl @videoUrl |", so two videos give "p1 @v1 |p2 @v2 |". An
        // empty list leaves v_info out while v_pl_c is "0".
        for (VideoInfo vi : videoInfoList) {
            builder.append(vi.pageUrl);
            builder.append(" @");
            builder.append(vi.videoUrl);
            builder.append(" |");
        }
        String info = builder.toString();
        if (!TextUtils.isEmpty(info)) {
            data.put("v_info", info);
        }
        data.put("v_pl_c", String.valueOf(videoInfoList.size()));
        data.put("downgrade", crashDowngrade ? "1" : "0");

        Log.e("RepeatCrashDowngrade", "data:" + data);
        int code = 19999;
        StatAgent.trackEventWithPriorityAndMap(code, VideoStatKeys.VideoCrashDowngrade, data);
    }
}
