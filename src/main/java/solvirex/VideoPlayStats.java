/*
 * Builds string parameter maps for video detail page statistics and sends them as named events
 * through StatAgent. buildBaseParams first reads values from a JSON payload, and buildPlayParams
 * then overrides them from the article's playInfo and the list rank. Each public stat method
 * builds a fresh map this way. The methods differ only in event name, in the SpmUtils parts, and,
 * for card show, in using the exposure call.
 */
package solvirex;

import androidx.annotation.NonNull;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.bean.search.QkVFSearchArticle;

import java.util.HashMap;

import org.json.JSONObject;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class VideoPlayStats {

    @NonNull
    public static HashMap<String, String> buildBaseParams(JSONObject jSONObject) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (jSONObject == null) {
            return hashMap;
        }
        hashMap.put("channel_from", jSONObject.optString("from", ""));
        hashMap.put("frm", jSONObject.optString("frm", ""));
        hashMap.put("bucket", jSONObject.optString("bucket", ""));
        hashMap.put("hid", jSONObject.optString("hid", ""));
        hashMap.put("query", jSONObject.optString("query", ""));
        hashMap.put("rank", "0");
        hashMap.put("sc_name", jSONObject.optString("sc_name", ""));
        hashMap.put("vid", jSONObject.optString("id", ""));
        hashMap.put("definition", jSONObject.optString("definition", ""));
        hashMap.put("video_title", jSONObject.optString("videoTitle", ""));
        hashMap.put("video_umsid", jSONObject.optString("umsId", ""));
        hashMap.put("video_site", jSONObject.optString("videoSite", ""));
        hashMap.put("video_totaltime", String.valueOf(jSONObject.optInt("videoTotalTime", 0)));
        return hashMap;
    }

    @NonNull
    private static HashMap<String, String> buildPlayParams(JSONObject jSONObject, QkVideoPlayArticle qkVideoPlayArticle, int i) {
        HashMap<String, String> buildBaseParams = buildBaseParams(jSONObject);
        if (qkVideoPlayArticle == null || qkVideoPlayArticle.playInfo == null) {
            return buildBaseParams;
        }
        if (qkVideoPlayArticle instanceof QkVFSearchArticle) {
            QkVFSearchArticle qkVFSearchArticle = (QkVFSearchArticle) qkVideoPlayArticle;
            buildBaseParams.put("vid", qkVFSearchArticle.vid != null ? qkVFSearchArticle.vid : "");
        }
        buildBaseParams.put("definition", qkVideoPlayArticle.playInfo.definition != null ? qkVideoPlayArticle.playInfo.definition : "");
        buildBaseParams.put("video_title", qkVideoPlayArticle.playInfo.videoTitle != null ? qkVideoPlayArticle.playInfo.videoTitle : "");
        buildBaseParams.put("video_site", qkVideoPlayArticle.playInfo.videoSite != null ? qkVideoPlayArticle.playInfo.videoSite : "");
        buildBaseParams.put("video_totaltime", String.valueOf(qkVideoPlayArticle.playInfo.videoTotalTime));
        buildBaseParams.put("rank", String.valueOf(i));
        // Unlike the other fields, a null umsId keeps the payload's value rather than an empty
        // string.
        if (qkVideoPlayArticle.playInfo.umsId != null) {
            buildBaseParams.put("video_umsid", qkVideoPlayArticle.playInfo.umsId);
        }
        return buildBaseParams;
    }

    /**
     * Each trackEvent call here passes 19999 first, then a StatEvent with page
     * "page_video_detail", the event name, an SPM from SpmUtils.withPrefixAndTwoParts on
     * "vp_detail", and "solvirex" as its last argument.
     */
    public static void statClosePage(JSONObject jSONObject, QkVideoPlayArticle qkVideoPlayArticle, int i) {
        HashMap<String, String> params = buildPlayParams(jSONObject, qkVideoPlayArticle, i);
        StatAgent.trackEvent(19999, StatEvent.create("page_video_detail", "closepage_total", SpmUtils.withPrefixAndTwoParts("vp_detail", "0", "0"), "solvirex"), params);
    }

    public static void statLastVideoDownSlide(JSONObject jSONObject, QkVideoPlayArticle qkVideoPlayArticle, int i) {
        HashMap<String, String> params = buildPlayParams(jSONObject, qkVideoPlayArticle, i);
        StatAgent.trackEvent(19999, StatEvent.create("page_video_detail", "lastvideo_downslide", SpmUtils.withPrefixAndTwoParts("vp_detail", "0", "0"), "solvirex"), params);
    }

    public static void statNextVideoUpSlide(JSONObject jSONObject, QkVideoPlayArticle qkVideoPlayArticle, int i) {
        HashMap<String, String> params = buildPlayParams(jSONObject, qkVideoPlayArticle, i);
        StatAgent.trackEvent(19999, StatEvent.create("page_video_detail", "nextvideo_upslide", SpmUtils.withPrefixAndTwoParts("vp_detail", "0", "0"), "solvirex"), params);
    }

    /**
     * Unlike the other events, uses "video_playback_area" as the first SPM part after "vp_detail".
     */
    public static void statVideoPlayPinch(JSONObject jSONObject, QkVideoPlayArticle qkVideoPlayArticle, int i) {
        HashMap<String, String> params = buildPlayParams(jSONObject, qkVideoPlayArticle, i);
        StatAgent.trackEvent(19999, StatEvent.create("page_video_detail", "videoplay_pinch", SpmUtils.withPrefixAndTwoParts("vp_detail", "video_playback_area", "0"), "solvirex"), params);
    }

    /**
     * Reported with StatAgent.trackExposure, which takes no numeric first argument, instead of
     * trackEvent.
     */
    public static void statVideoCardShow(JSONObject jSONObject, QkVideoPlayArticle qkVideoPlayArticle, int i) {
        HashMap<String, String> params = buildPlayParams(jSONObject, qkVideoPlayArticle, i);
        StatAgent.trackExposure(StatEvent.create("page_video_detail", "videocard_native_show", SpmUtils.withPrefixAndTwoParts("vp_detail", "0", "0"), "solvirex"), params);
    }
}
