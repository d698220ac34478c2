/*
 * Handles two JS bridge actions for video playback. The play action turns the page's JSON into a
 * VideoInfo2 and sends it through EventDispatcher for the next screen to start playback; the
 * switch action answers the page with whether the new player is enabled. shouldInvokeInMainThread
 * and checkAuth return true for any action.
 */
package app.video.bridge

import android.os.Bundle
import android.text.TextUtils
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import app.player2.VideoInfo2
import account.ids.ToolbarItemIds
import com.bririlin.scank.player.framework.entity.VideoQuality
import com.uc.base.jssdk.JSApiResult
import com.uc.sdk.ulog.ULog
import org.json.JSONObject
import message.EventDispatcher
import app.cms.PelreTo

class SkVideoJsApi : JsApiExecutor {
    override fun shouldInvokeInMainThread(action: String?): Boolean {
        return true
    }

    override fun checkAuth(action: String?, requestData: String?, historyUrl: String?): Boolean {
        return true
    }

    override fun execute(action: String?, requestData: JSONObject?, callbackId: Int, historyUrl: String?, resultCallback: ResultCallback?): String? {
        // A null or empty action, like any unknown action, returns null without calling
        // resultCallback.
        if (action.isNullOrEmpty()) {
            return null
        }
        if (TextUtils.equals(action, "video.skVideoPlay")) {
            var skVideoInfo: VideoInfo2? = null
            // When requestData is null, skVideoInfo stays null and the message is still sent with
            // null.
            if (requestData != null) {
                // Missing stats or b_stype leaves bType null, which is logged and later passed on
                // as -1.
                val bType = requestData.optJSONObject("stats")?.optInt("b_stype")
                if (bType == null) {
                    ULog.e("SKVideoParamParser","bType is null")
                }
                // optString returns an empty string for missing keys, so these values are never
                // null despite their types.
                val title : String? = requestData.optString("title")
                val entry : String? = requestData.optString("entry")
                val defResolution : String? = requestData.optString("default_resolution")
                val windowStyle : String? = requestData.optString("window_style")

                val videoQualityMap = HashMap<VideoQuality, String>()

                var singleURL: String? = null
                val videoList = requestData.optJSONArray("video_list")
                if ( videoList != null && videoList.length() > 0 ) {
                    for (quality in 0 until videoList.length() ) {
                        val item = videoList.optJSONObject(quality)
                        val videoQuality = item.optString("resolution")
                        val videoUrl = item.optString("url")
                        // An empty default_resolution matches items with an empty resolution, so
                        // the isNotEmpty check stops an empty default from choosing a URL.
                        if (TextUtils.equals(videoQuality, defResolution)) {
                            if (defResolution!!.isNotEmpty()) {
                                singleURL = videoUrl
                            }
                        }
                        // Resolutions with no matching VideoQuality qName are left out of the map;
                        // a repeated resolution keeps the later URL.
                        val degreeClarity = VideoQuality.entries.firstOrNull { TextUtils.equals(it.qName, videoQuality) }
                        if (degreeClarity != null) {
                            videoQualityMap[degreeClarity] = videoUrl
                        }
                    }
                }
                if (singleURL.isNullOrEmpty() && videoQualityMap.isNotEmpty()) {
                    // Fallback when no item matched the default: the first entry in HashMap
                    // iteration order, which follows neither quality nor list order.
                    singleURL = videoQualityMap.entries.first().value
                }

                val pageUrl = requestData.optString("page_url")
                val enableShare = requestData.optBoolean("enable_share")
                val enableStudyWebInteractLayer = requestData.optBoolean("enable_study_web_interact_layer")
                val studyWebInteractUrl = requestData.optString("study_web_interact_url")
                val keepFullscreenPlay = requestData.optBoolean("keep_fullscreen_play")
                val bundle = Bundle().apply {
                    putString("pageUrl",pageUrl)
                    putBoolean("enableShare",enableShare)
                    putBoolean("enableStudyWebLayer",enableStudyWebInteractLayer)
                    putString("studyWebInteractUrl",studyWebInteractUrl)
                    putBoolean("keepFullscreenPlay",keepFullscreenPlay)
                }

                // Also reached with an empty or missing video_list, giving a null URL and an empty
                // map.
                skVideoInfo = VideoInfo2(bType?:-1,singleURL,title,entry,defResolution,windowStyle,videoQualityMap, bundle)
                ULog.i("SKVideoParamParser","SKVideoInfo = $skVideoInfo")
            }
            //页面过来的参数都已经塞到skVideoInfo里，传到下个界面启动播放
            EventDispatcher.getInstance().sendMessage(ToolbarItemIds.itemId23,0,0,skVideoInfo)
        } else if (TextUtils.equals(action, "video.skVideoPlayerSwitch")) {
            //播放器新开关，cms下发，复试下发
            var playerSwitch = 0
            // Defaults to true, so with no stored value the page receives open = 1.
            if (PelreTo.getBoolean("cms_sk_video_player_switch_and_abtest", true)) {
                playerSwitch = 1
            }
            val res = JSONObject()
            res.put("open", playerSwitch)
            // Without a callback the result is built and then discarded.
            if (resultCallback != null) {
                resultCallback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, res))
            }
        }
        return null
    }
}
