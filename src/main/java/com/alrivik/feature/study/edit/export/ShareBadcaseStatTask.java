/*
 * Runnable that reports a mini-program share badcase on event id 19999 under page
 * page_visual_result, event share_mini_badcase. It sends the given JSON array, serialized, as
 * export_name with ev_ct set to visual.
 */
package com.alrivik.feature.study.edit.export;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alrivik.business.stat.StatAgent;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;

// 分享到小程序打点
public final class ShareBadcaseStatTask implements Runnable {

    public final JSONArray statData;

    public ShareBadcaseStatTask(JSONArray statData) {
        this.statData = statData;
    }

    @Override
    public final void run() {
        // A null array throws inside the try, and that exception, like any other raised while
        // reporting, is swallowed, so a broken stat never reaches the share flow.
        JSON statData = this.statData;
        try {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("ev_ct", "visual");
            statMap.put("export_name", statData.toJSONString());
            StatAgent.onEvent(19999,
                    StatEvent.build("page_visual_result", "share_mini_badcase",
                    SpmUtils.joinWithDots("visual", "result", "file_export", "badcase")), statMap);
        } catch (Exception e) {
        }
    }
}
