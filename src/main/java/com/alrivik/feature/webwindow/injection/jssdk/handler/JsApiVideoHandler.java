/*
 * Dispatches video-related JS API calls from web pages by method name, checks their params and
 * answers through the given ResultCallback. Some branches post a message through EventDispatcher
 * and reply OK at once. Others wrap the callback in a listener inside VideoJsApiCallbackData, so
 * the reply is left to that listener. biz.getVps hands the callback to VpsClient through
 * VideoUrlCallback, and the static notifyVpsSuccess and notifyVpsFailure build replies in the
 * getVps shape. The RESOLUTION enum maps resolution names to the numeric indexes the page sees.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.apollo.Settings;
import com.uc.apollo.preload.PreLoader;
import com.uc.apollo.preload.PreloadListener;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.bookmarkhis.history.video.VideoHistoryManager;
import com.alrivik.feature.video.ApolloInitializer;
import com.alrivik.feature.video.VideoJsApiCallbackData;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.vps.VpsClient;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;

import btype.BType2;
import btype.BTypeCode;
import collectionutil.CollectionUtils;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import util.pool2.MessageData;
import app.util5.StringUtils2;
import webvideo.cache.WebVideoInfoDao;
import app.brilavio.WebVideoInfo;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsApiVideoHandler implements JsApiExecutor {
    /**
     * Created on the first video.preload call and then reused, so it remembers the last preloaded
     * URL across calls on this handler.
     */
    private VideoPreloader preloader;

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        if ("video.openVideo".equals(method)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean checkAuth(String method, String url, String jsApiFuncName) {
        return true;
    }

    @Override
    public String execute(String method, JSONObject params, int windowId, String referer, ResultCallback callback) {
        if (TextUtils.equals(method, "biz.getVps")) {
            if (params == null) {
                sendFailure(callback, ERROR_CODE.INVALID_PARAM, null, null, null);
            } else {
                String pageUrl = params.optString("pageurl");
                // optInt yields 0 when "resolution" is missing, and 0 maps to UNKNOWN. Any index
                // outside 1 to 5, for example 7, also becomes UNKNOWN and is then replaced by
                // HEIGHT, whose name is "high". An index of 2 keeps NORMAL.
                RESOLUTION defaultResolution = RESOLUTION.getResolution(params.optInt("resolution"));
                if (defaultResolution == RESOLUTION.UNKNOWN) {
                    defaultResolution = RESOLUTION.HEIGHT;
                }
                if (TextUtils.isEmpty(pageUrl)) {
                    // The failure payload echoes the empty page URL and the chosen resolution, so
                    // for the default it reports currentResolution 3.
                    sendFailure(callback, ERROR_CODE.INVALID_PARAM, pageUrl, defaultResolution.getName(), null);
                } else {
                    // VpsClient receives the resolution name, not the index. The page URL is kept
                    // in the callback object so the later reply can report it.
                    VpsClient.getInstance().requestVps(pageUrl, null, defaultResolution.getName(), new VideoUrlCallback(this, callback, pageUrl), true);
                }
            }
        } else if (TextUtils.equals(method, "video.openVideo")) { // 打开播放器
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                String url = params.optString("video_url");
                String pageUrl = params.optString("page_url");
                String type = params.optString("type");
                // video_url, page_url and type are all required, while title, poster_url and
                // enable_vps are optional.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(type)) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));

                } else {
                    String title = params.optString("title");
                    String posterUrl = params.optString("poster_url");
                    boolean enableVps = params.optBoolean("enable_vps", false);
                    Bundle data = new Bundle();
                    data.putString("videoUrl", url);
                    data.putString("pageUrl", pageUrl);
                    data.putString("type", type);
                    data.putString("title", title);
                    data.putString("posterUrl", posterUrl);
                    data.putBoolean("enableVps", enableVps);
                    JSONObject stats = params.optJSONObject("stats");
                    Bundle parameter = null;
                    if (stats != null) {
                        parameter = new Bundle();
                        // Only non-empty keys whose optString value is non-empty are copied. For
                        // example {"a":1,"b":""} yields just a="1", because optString turns the
                        // number into text.
                        Iterator<String> iterator = stats.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (!TextUtils.isEmpty(key)) {
                                String value = stats.optString(key);
                                if (!TextUtils.isEmpty(value)) {
                                    parameter.putString(key, value);
                                }
                            }
                        }
                        // When "stats" is present, the bundle is attached even if every entry was
                        // filtered out.
                        data.putBundle("stats", parameter);
                    }
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_VIDEO, 0, 0, data);
                    // OK means only that the OPEN_VIDEO message was posted, not that playback
                    // started.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                }
            }
        } else if (TextUtils.equals(method, "video.syncH5MediaInfo")) {
            if (params == null || TextUtils.isEmpty(params.optString("episodes_list"))) {
                sendFailure(callback, ERROR_CODE.INVALID_PARAM, null, null, null);
            } else if(!StringUtils2.equalsNullSafe("1", CMSService.getInstance().getParamConfig("video_episode_js_enable", "1"))){
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            } else {
                String list = params.optString("episodes_list");
                String currVideoSrc = params.optString("video_src");
                String pageUrl = params.optString("page_url");
                String sourceId = params.optString("video_type");
                boolean handleChangeEpisode = params.optBoolean("biz_handle_change_episode");
                // optInt gives 0 when webview_id is absent. windowId, by contrast, comes from the
                // caller of execute and not from the page.
                int webViewId = params.optInt("webview_id");

                // The episodes text is parsed with fastjson into EpisodesInfo objects. A null or
                // empty result is answered below with INVALID_PARAM.
                List<EpisodesInfo> list2 = JSON.parseArray(list,EpisodesInfo.class);
                if(!CollectionUtils.isEmpty(list2)){
                    MessageData messageData = MessageData.obtain();
                    messageData.put(20, pageUrl);
                    messageData.put(18, currVideoSrc);
                    messageData.put(39, windowId);
                    messageData.put(123, webViewId);
                    messageData.put(45, sourceId);
                    messageData.put(60, list2);
                    messageData.put(26, handleChangeEpisode);
                    EventDispatcher.getInstance().sendMessage(MessageIds.SYNC_H5_MEDIA_INFO, 0, 0, messageData);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                }else{
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                }
            }
        } else if (TextUtils.equals(method, "biz.isApolloFeatureSupport")) {
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                String feature = params.optString("feature");
                if (TextUtils.isEmpty(feature)) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "feature is empty."));
                } else {
                    try {
                        JSONObject result = new JSONObject();
                        // "support" is the string "1" when VideoUtil reports the feature's global
                        // option as enabled, and "0" otherwise.
                        result.put("support", !VideoUtil.isGlobalOptionEnabled(feature) ? "0" : "1");
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                    } catch (Exception e) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                    }
                }
            }
        } else if (TextUtils.equals(method, "video.preload")) {
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    String videoUrl = params.optString("video_url");
                    if (TextUtils.isEmpty(videoUrl)) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                        // This early return leaves execute at once, after the callback has already
                        // been answered.
                        return null;
                    }
                    if (preloader == null) {
                        preloader = new VideoPreloader();
                    }
                    // The referer is used as the preload's page URL, and no extra headers are
                    // sent.
                    preloader.preload(referer, videoUrl, null, new VideoPreloadListener(this));
                    JSONObject result = new JSONObject();
                    // OK is reported even when the preloader skipped the request because its CMS
                    // switch is off or the URL repeats the last one.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                } catch (Exception e) {
                    Logger2.logException("", e);
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if (TextUtils.equals(method, "video.videoPlay")) {
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    String entry = params.optString("entry");
                    String autoTrigger = params.optString("auto_trigger");
                    String defaultResolution = params.optString("default_resolution");
                    JSONArray videoUrlArray = params.optJSONArray("video_list");
                    // default_resolution and a non-empty video_list are required, while entry and
                    // auto_trigger are optional.
                    if (TextUtils.isEmpty(defaultResolution) || videoUrlArray == null || videoUrlArray.length() == 0) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    } else {
                        String pageUrl = params.optString("page_url");
                        String title = params.optString("title");
                        String windowStyle = params.optString("window_style");
                        // A window_style of "full_screen" selects FullScreen and "little_win"
                        // selects Little. Anything else, including a missing value, keeps Mini.
                        VideoConstant.ShellMode shellMode = VideoConstant.ShellMode.Mini;
                        if (StringUtils2.equalsNullSafe(windowStyle, "full_screen")) {
                            shellMode = VideoConstant.ShellMode.FullScreen;
                        } else if (StringUtils2.equalsNullSafe(windowStyle, "little_win")) {
                            shellMode = VideoConstant.ShellMode.Little;
                        }
                        Bundle stats = null;
                        JSONObject json = params.optJSONObject("stats");
                        if (json != null) {
                            stats = new Bundle();
                            Iterator<String> iterator = json.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (!TextUtils.isEmpty(key)) {
                                    String value = json.optString(key);
                                    if (!TextUtils.isEmpty(value)) {
                                        stats.putString(key, value);
                                    }
                                }
                            }
                        }
                        MessageData data = MessageData.obtain();
                        int videoWidth = -1;
                        int videoHeight = -1;
                        ArrayList<Resolution> resolutionArrayList = new ArrayList<>();
                        // Each entry must have "resolution" and "url", because getString throws
                        // otherwise and the catch below reports INVALID_PARAM. When several
                        // entries match the default, the last match wins. When none match, the URL
                        // and resolution slots stay unset and the size stays -1 by -1. Example:
                        // default "high" with [{normal,u1},{high,u2,width 1280}] gives u2, width
                        // 1280 and height 0, since optInt defaults to 0.
                        for (int i = 0; i < videoUrlArray.length(); i++) {
                            JSONObject video = videoUrlArray.getJSONObject(i);
                            String resolutionName = video.getString("resolution");
                            String videoUrl = video.getString("url");
                            Resolution resolution = new Resolution(resolutionName, videoUrl);
                            if (defaultResolution.equals(resolutionName)) {
                                data.put(18, videoUrl);
                                data.put(22, resolution);
                                videoWidth = video.optInt("width");
                                videoHeight = video.optInt("height");
                            }
                            // Every entry goes into the resolution list, whether or not it matched
                            // the default.
                            resolutionArrayList.add(resolution);
                        }
                        if (stats != null) {
                            data.put(99, stats);
                        }
                        data.put(56, videoWidth);
                        data.put(57, videoHeight);
                        data.put(21, resolutionArrayList);
                        data.put(19, title);
                        data.put(20, pageUrl);
                        data.put(33, shellMode);

                        // Only the exact entry value "mcp" adds the MCP type tags.
                        if (StringUtils2.equalsNullSafe(entry, "mcp")) {
                            data.put(97, BType2.MCP);
                            data.put(98, BTypeCode.MCP);
                        }

                        if (StringUtils2.isNotBlank(autoTrigger)) {
                            data.put(127, autoTrigger);
                        }
                        EventDispatcher.getInstance().sendMessage(MessageIds.PLAY_VIDEO, 100000, 0, data);
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
                    }
                } catch (Throwable t) {
                    // Any failure while reading the list is reported as INVALID_PARAM carrying the
                    // throwable's message.
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, t.getMessage()));
                }
            }
        } else if (TextUtils.equals(method, "video.requestFullScreen")) {
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    // This branch and the next two read camelCase keys ("pageUrl", "videoUrl"),
                    // unlike the snake_case keys used above.
                    String pageUrl = params.optString("pageUrl");
                    if (TextUtils.isEmpty(pageUrl)) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    } else {
                        String videoUrl = params.optString("videoUrl");
                        MessageData data = MessageData.obtain();
                        data.put(18, videoUrl);
                        data.put(20, pageUrl);
                        // No reply is sent here. The callback rides inside VideoPlayerListener, so
                        // the receiver of REQUEST_FULL_SCREEN decides when the page hears back.
                        VideoJsApiCallbackData callbackData = new VideoJsApiCallbackData(data, new VideoPlayerListener(this, callback));
                        EventDispatcher.getInstance().sendMessage(MessageIds.REQUEST_FULL_SCREEN, 0, 0, callbackData);
                    }
                } catch (Throwable t) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if (TextUtils.equals(method, "video.changeDisplayStatus")) {
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    String pageUrl = params.optString("pageUrl");
                    if (TextUtils.isEmpty(pageUrl)) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    } else {
                        // The status defaults to 0 when absent. Like the full-screen branch, the
                        // reply is left to VideoPlayCallback.
                        int status = params.optInt("status", 0);
                        String videoUrl = params.optString("videoUrl");
                        MessageData data = MessageData.obtain();
                        data.put(18, videoUrl);
                        data.put(20, pageUrl);
                        data.put(121, status);
                        VideoJsApiCallbackData callbackData = new VideoJsApiCallbackData(data, new VideoPlayCallback(this, callback));
                        EventDispatcher.getInstance().sendMessage(MessageIds.CHANGE_DISPLAY_STATUS, 0, 0, callbackData);
                    }
                } catch (Throwable t) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if (TextUtils.equals(method, "video.getVideoInstanceInfo")) {
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    String pageUrl = params.optString("pageUrl");
                    if (TextUtils.isEmpty(pageUrl)) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    } else {
                        MessageData data = MessageData.obtain();
                        data.put(20, pageUrl);
                        // Only the page URL is sent. PlayerListCallback holds the callback for the
                        // later reply.
                        VideoJsApiCallbackData callbackData = new VideoJsApiCallbackData(data, new PlayerListCallback(this, callback));
                        EventDispatcher.getInstance().sendMessage(MessageIds.GET_VIDEO_INSTANCE_INFO, 0, 0, callbackData);
                    }
                } catch (Throwable t) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if (TextUtils.equals(method, "video.onVideoModeCustomSuccess")) {
            try {
                // params is not null-checked here. Any exception from parsing or saving is caught
                // below and reported as UNKNOWN_ERROR with its message.
                WebVideoInfo info = WebVideoInfo.PARSER.fromJson(params);
                WebVideoInfoDao.getInstance().saveVideoInfo(info);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.getMessage()));
            }
        } else if (TextUtils.equals(method, "video.getLatestVideoHistory")) {
            if (params == null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    JSONArray hostKeyArray = params.optJSONArray("hostKeyArray");
                    if (hostKeyArray == null || hostKeyArray.length() == 0) {
                        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                    } else {
                        ArrayList<String> hostKeyList = new ArrayList<>();
                        // Empty keys are dropped, so ["", "a.com"] becomes ["a.com"], and a list
                        // with no usable key is rejected below.
                        for (int i = 0; i < hostKeyArray.length(); i++) {
                            String key = hostKeyArray.getString(i);
                            if (!TextUtils.isEmpty(key)) {
                                hostKeyList.add(key);
                            }
                        }
                        if (hostKeyList.isEmpty()) {
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                        } else {
                            // afterTime defaults to 0 when absent, and both it and the keys are
                            // handed to VideoHistoryManager.buildSyncJson.
                            long afterTime = params.optLong("afterTime", 0);
                            JSONArray historyList = VideoHistoryManager.getInstance().buildSyncJson(hostKeyList, afterTime);
                            JSONObject result = new JSONObject();
                            try {
                                result.put("historyList", historyList);
                            } catch (JSONException e) {
                                Logger2.logException("", e);
                            }
                            // This branch passes the result as a JSON string, whereas the
                            // host-history branch below passes the JSONObject itself.
                            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.toString()));
                        }
                    }
                } catch (Throwable t) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        } else if (TextUtils.equals(method, "video.getVideoHostHistoryInfo")) {
            if (params == null || TextUtils.isEmpty(params.optString("host"))) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            } else {
                try {
                    String host = params.optString("host");
                    JSONArray historyList = WebVideoInfoDao.getInstance().getVideoInfosByHost(host);
                    JSONObject result = new JSONObject();
                    try {
                        result.put("historyList", historyList);
                    } catch (JSONException e) {
                        Logger2.logException("", e);
                    }
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
                } catch (Throwable t) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
                }
            }
        }
        return null;
    }

    /**
     * A static bridge that lets code outside this instance reach the private sendFailure.
     */
    static void notifyVpsFailure(JsApiVideoHandler handler, ResultCallback callback, int errorCode, String pageUrl, String defaultResolution, ArrayList<String> resolutionList) {
        handler.sendFailure(callback, errorCode, pageUrl, defaultResolution, resolutionList);
    }

    // Reports a resolved video url together with its resolutions to the page
    static void notifyVpsSuccess(JsApiVideoHandler handler, ResultCallback callback, String videoUrl, String pageUrl, String currentResolution, ArrayList<String> resolutionList) {
        try {
            JSONObject result = new JSONObject();
            result.put("success", 1);
            result.put("pageurl", pageUrl);
            // The resolution name is reported as its index, for example "super" gives 4. An
            // unmatched or null name gives 0.
            result.put("currentResolution", RESOLUTION.getResolution(currentResolution).getIndex());
            result.put("resolutionlist", buildResolutionList(resolutionList));
            result.put("videourl", videoUrl);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Exception e) {
            Logger2.logException("", e);
        }
    }

    /**
     * Builds the failure reply with success 0 and status UNKNOWN_ERROR. With Android's org.json,
     * putting a null value removes the key, so a null pageUrl or resolution list leaves that key
     * out. A null resolution name maps to UNKNOWN and reports 0.
     */
    private void sendFailure(ResultCallback callback, @ERROR_CODE int errorCode, String pageUrl, String defaultResolution, ArrayList<String> resolutionList) {
        try {
            JSONObject result = new JSONObject();
            result.put("success", 0);
            result.put("pageurl", pageUrl);
            result.put("currentResolution", RESOLUTION.getResolution(defaultResolution).getIndex());
            result.put("resolutionlist", buildResolutionList(resolutionList));
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, result));
        } catch (Exception e) {
            Logger2.logException("", e);
        }
    }

    /**
     * Returns null for a null list, which makes the callers omit "resolutionlist". Otherwise each
     * name becomes its index, so ["low","raw","720p"] gives [1,5,0].
     */
    private static JSONArray buildResolutionList(ArrayList<String> resolutionList) {
        if (resolutionList == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (String resolution : resolutionList) {
            result.put(RESOLUTION.getResolution(resolution).getIndex());
        }
        return result;
    }

    @interface ERROR_CODE {
        int UNKNOWN = -1;
        int REQUEST_FAIL = -2;
        int INVALID_PARAM = -3;
    }

    /**
     * Pairs each resolution's numeric index, as exchanged with the page, with the name used by
     * VpsClient. Index 0 with an empty name is the fallback.
     */
    private enum RESOLUTION {
        UNKNOWN(0, ""),
        LOW(1, "low"),
        // 标清
        NORMAL(2, "normal"),
        // 高清
        HEIGHT(3, "high"),
        // 超清
        SUPER(4, "super"),
        // 原画
        RAW(5, "raw");

        private int mIndex;
        private String name;

        RESOLUTION(int index, String name) {
            mIndex = index;
            this.name = name;
        }

        @NonNull
        public static RESOLUTION getResolution(int index) {
            for (RESOLUTION res : RESOLUTION.values()) {
                if (res.getIndex() == index) {
                    return res;
                }
            }
            return UNKNOWN;
        }

        public int getIndex() {
            return mIndex;
        }

        public String getName() {
            return name;
        }

        /**
         * TextUtils.equals gives an exact, case-sensitive match. A null name matches nothing and
         * falls back to UNKNOWN.
         */
        public static RESOLUTION getResolution(String name) {
            for (RESOLUTION res : RESOLUTION.values()) {
                if (TextUtils.equals(res.getName(), name)) {
                    return res;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Holds at most one outstanding preload: a new URL replaces the previous preload entry, and
     * the same URL is ignored.
     */
    class VideoPreloader {
        private String pageUrl;
        private String videoUrl;
        private boolean initialized = false;

        public void preload(String pageUrl, String videoUrl, Map<String, String> headers, PreloadListener listener) {
            String enablePreload = CMSService.getInstance().getParamConfig("cms_jsapi_video_preload_enable", "1");
            // Does nothing when the CMS switch "cms_jsapi_video_preload_enable" is not "1", or
            // when the URL equals the last one preloaded.
            if( !("1".equals(enablePreload)) || TextUtils.equals(this.videoUrl,videoUrl)){
                return;
            }
            // The earlier preload is removed by its page URL before the new page and video URLs
            // are recorded.
            if (!TextUtils.isEmpty(this.pageUrl)) {
                PreLoader.remove(this.pageUrl);
            }
            this.pageUrl = pageUrl;
            this.videoUrl = videoUrl;
            // Apollo and its media player service are set up once per preloader, before its first
            // PreLoader.add.
            if (!initialized) {
                initialized = true;
                ApolloInitializer.init(AppContextHolder.getAppContext());
                Settings.mediaPlayerServiceInit();
            }
            PreLoader.add(pageUrl, videoUrl, headers, listener);
        }
    }
}
