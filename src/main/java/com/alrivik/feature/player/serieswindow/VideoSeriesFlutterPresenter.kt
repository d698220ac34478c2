/*
 * Drives the Flutter series view. At construction it registers with the view, builds a deeplink
 * carrying URL-encoded JSON parameters, and sends a message asking for a Flutter view. It supplies
 * a callback that attaches the returned wrapper to the view. After that, window show, hide and
 * destroy events become start, resume, pause, stop and destroy calls on the view.
 */
package com.alrivik.feature.player.serieswindow

import android.webkit.ValueCallback
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import java.net.URLEncoder
import kotlinx.serialization.json.jsonPrimitive
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject
import windowhost.WindowLifecycle

class VideoSeriesFlutterPresenter(
    private val seriesView: FlutterSeriesWindowLifecycle,
    initJsonData: String,
    params: CloudPlayerPageParams?
) : SeriesWindowListener, WindowLifecycle {

    init {
        seriesView.setPresenter(this)
        val extra: MutableMap<String, Any> = HashMap()
        // Non-empty initJsonData takes precedence over params. If both are absent, qk_params is
        // left empty.
        val params2 = if (initJsonData.isNullOrEmpty()) {
            if (params == null) {
                ""
            } else {
                val data = getJsonData(params)
                // The JSON is URL-encoded so it can sit as the value of the qk_params query
                // parameter.
                URLEncoder.encode(data, "UTF-8")
            }
        } else {
            URLEncoder.encode(initJsonData, "UTF-8")
        }
        extra["deeplink"] = "http://www.sample-app.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_series_player_new&qk_params=$params2"
        extra["callback"] = ValueCallback<NewFlutterViewWrapper> { view -> onFlutterWrapperReady(view) }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CREATE_FLUTTER_VIEW, 0, 0, extra)
    }

    /**
     * Any sceneData value that is missing is written as an empty string, so each key is always
     * present.
     */
    private fun getJsonData(params: CloudPlayerPageParams): String {
        val root = JSONObject().apply {
            put("series_type", "tree")
            put("series_info", JSONObject().apply {
                put("series_id", params.sceneData?.seriesId ?: "")
                put("series_name", params.sceneData?.seriesName ?: "")
                put("source", params.sceneData?.seriesSource ?: "")
            })
            put("file", JSONObject().apply {
                put("fid", params.fid)
                put("file_name", params.title)
                put("pdir_fid", params.sceneData?.scenePdirFid ?: "")
                put("file_source", params.fileSource)
                put("thumbnail", params.thumbnail)
                put("l_shot_at", params.sceneData?.fileLShotAt ?: "")
            })
            // extData entries become top-level keys. They are written after series_type,
            // series_info and file, so they overwrite those keys on a name clash. statParams is
            // written afterwards and cannot be overwritten this way.
            params.extData?.let {
                for ((key, value) in it) {
                    put(key, value.jsonPrimitive.content)
                }
            }
            put("statParams", JSONObject().apply {
                put("pageentry", params.entry)
            })
        }
        return root.toString()
    }

    private fun onFlutterWrapperReady(view: NewFlutterViewWrapper?) {
        // Called through the ValueCallback passed in the create message.
        seriesView.attachFlutterView(view!!)
    }

    override fun onInit() {

    }

    override fun onShow() {
        // Start comes before resume on show, and onHide undoes them in reverse order: pause, then
        // stop.
        seriesView.onStart()
        seriesView.onResume()
    }

    override fun onHide() {
        seriesView.onPause()
        seriesView.onStop()
    }

    override fun onDestroy() {
        seriesView.onDestroy()
    }
}
