/*
 * Turns a JSON argument object into cloud player page parameters off the main thread. It then
 * sends, from the main thread, a message asking for either a plain cloud video page or a series
 * window page, depending on fields in the arguments.
 */
package com.alrivik.feature.player

import android.text.TextUtils
import app.coroutine.AppScopeHolder
import dispatchers.AppDispatchers
import message.EventDispatcher
import message.MessageIds
import btype.BType2
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerPageParamsUtil
import com.alrivik.feature.player.serieswindow.SeriesWindowInitParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object CloudPlayerHelper {

    /**
     * 解析参数并打开云端播放器
     * */
    fun openCloudPlayer(args: JSONObject) {

        // Parsing runs on the background dispatcher of the app-wide scope, so openCloudPlayer
        // returns before the params are built.
        AppScopeHolder.getScope().launch(AppDispatchers.background) {
            // 1.初始化播放器参数
            val cloudPlayerPageParams = CloudPlayerPageParamsUtil.getCloudPlayerPageParams(args.toString())

            // 2.根据参数，判断是否进入系列播放模式
            val isSeriesMode = args.optInt("b_stype") == BType2.TYPE_305.subType && cloudPlayerPageParams.extPlayState != null && TextUtils.equals(
                cloudPlayerPageParams.extPlayState!!.playWin,
                "series"
            )
            // The send happens on Dispatchers.Main. The series branch wraps the params in
            // SeriesWindowInitParams instead of sending them bare.
            withContext(Dispatchers.Main) {
                if (!isSeriesMode) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CLOUD_VIDEO_PAGE, 0, 0, cloudPlayerPageParams)
                } else {
                    EventDispatcher.getInstance().sendMessage(
                        MessageIds.OPEN_CLOUD_SERIES_VIDEO_PAGE, 0, 0, SeriesWindowInitParams(cloudPlayerPageParams, "", false, true)
                    )
                }
            }
        }
    }
}
