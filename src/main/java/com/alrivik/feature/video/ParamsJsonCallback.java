/*
 * Result callback for a resource prediction. A non-blank target string is parsed as a JSON object,
 * flattened into key=value pairs joined by &, and attached to the video view's stats. After that,
 * whether parsing succeeded or threw, the presenter's conditionHandler is asked to recheck its
 * conditions.
 */
package com.alrivik.feature.video;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;

import app.util5.StringUtils2;
import app.video.VideoUtil;

class ParamsJsonCallback implements ZenleViaDefines.ResultCallback {
    final VideoViewPresenter presenter;

    ParamsJsonCallback(VideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(ZenleViaDefines.PredictState state) {
        BaseVideoViewPresenter presenter;
        // A null state or a blank target returns here, before the condition recheck.
        if (state == null || !StringUtils2.isNotBlank(state.getTarget())) return;
        try {
            // 将 JSON 参数拼成 key=value& 形式后附加到视频统计
            JSONObject paramsJson = JSON.parseObject(state.getTarget());
            StringBuilder buf = new StringBuilder();
            for (String key : paramsJson.keySet()) {
                buf.append(key).append("=");
                String value = paramsJson.getString(key);
                // Null values become empty strings, so {"a":"1","b":null} builds a=1&b=&.
                if (value == null) {
                    value = "";
                }
                buf.append(value.toString()).append("&");
            }
            String statParams = buf.toString();
            if (StringUtils2.isNotBlank(statParams)) {
                presenter = this.presenter;
                // The trailing & is cut off by taking everything before its last occurrence, so
                // a=1&b=& becomes a=1&b=. An empty object produces an empty buffer and adds no
                // stats.
                VideoUtil.addStat(presenter.player.getVideoView(), statParams.substring(0, statParams.lastIndexOf("&")));
            } else {
                presenter = this.presenter;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        if (this.presenter.conditionHandler != null) {
            this.presenter.conditionHandler.checkConditions();
        }
    }
}
