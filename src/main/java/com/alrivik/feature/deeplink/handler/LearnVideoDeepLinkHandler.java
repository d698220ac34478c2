/*
 * Handles the videoplay template by building a flutter learning-video URL and sending OPEN_URL.
 * The URL's qk_params carry a JSON of view-mode flags and course extras. It returns true only when
 * a URL is sent; any other template, or a blank course_info, returns false.
 */
package com.alrivik.feature.deeplink.handler;

import com.google.gson.Gson;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.network.URLUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import codec.UrlCodec;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 学习视频播放 deeplink
 */
public class LearnVideoDeepLinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        if (StringUtils2.equalsIgnoreCaseLength(params.getTemplateId(), "videoplay")) {
            Map<String, Object> innerMap = new HashMap<>();
            // Both immersive and landscape modes are always requested for the player.
            Map<String, Boolean> fview_mode = new HashMap<>();
            fview_mode.put("immerse", true);
            fview_mode.put("landscape", true);

            innerMap.put("flutter_view_mode", fview_mode);

            String course_info = params.getExtraOrDefault("course_info", "");
            String ut_common_params = params.getExtraOrDefault("ut_common_params", "");
            String referer = params.getExtraOrDefault("referer", "");

            // Without course_info nothing opens. ut_common_params and referer default to empty
            // strings and are sent even when empty.
            if (StringUtils2.isNotBlank(course_info)) {
                innerMap.put("course_info", course_info);
                innerMap.put("ut_common_params", ut_common_params);
                innerMap.put("referer", referer);

                ULog.i("QuarkLearnHandler", "course_info=" + course_info);
                ULog.i("QuarkLearnHandler", "ut_common_params=" + ut_common_params);
                ULog.i("QuarkLearnHandler", "referer=" + referer);

                // The map is serialised with Gson, URL-encoded and appended as qk_params. It holds
                // flutter_view_mode {immerse:true, landscape:true} plus the three course fields.
                String url = URLUtil.appendParam("http://www.app.example?qk_biz=learn&qk_module=videoplay&qk_tech=flutter",
                        "qk_params", UrlCodec.encode(new Gson().toJson(innerMap)), true);

                EventDispatcher.getInstance().send(MessageIds.OPEN_URL, 0, 0, url);
                return true;
            } else {
                ULog.e("QuarkLearnHandler", "course_info is empty");
            }
        }
        return false;
    }
}
