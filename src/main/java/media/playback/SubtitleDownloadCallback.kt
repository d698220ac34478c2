/*
 * Turns a subtitle download outcome into a Flutter reply. The log line records the request. The
 * same four-key map is sent as the success value, or as the details of an error.
 */
package media.playback

import app.subtitle.SubtitleResultListener
import com.uc.mirror.flutter.FlutterResultHandler
import com.alrivik.feature.video.proj.ProjLog
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo

class SubtitleDownloadCallback(
    private val url: String?,
    private val fid: String?,
    private val title: String?,
    private val result: FlutterResultHandler.SuccessCallback
) : SubtitleResultListener {

    override fun onSubtitleResult(
        success: Boolean,
        subtitleInfo: VideoSubtitleInfo,
        fromCache: Boolean,
        errorMessage: String?
    ) {
        ProjLog.i(
            "VideoCastFlutterBizHandler",
            "downloadCloudSubtitle success:$success url:$url fid:$fid title:$title"
        )
        // linkedMapOf keeps fid, filePath, cached and error in insertion order; error carries
        // errorMessage as given and may be null.
        val resultMap: MutableMap<String, Any?> = linkedMapOf()
        resultMap["fid"] = subtitleInfo.fid
        resultMap["filePath"] = subtitleInfo.filePath
        resultMap["cached"] = fromCache
        resultMap["error"] = errorMessage
        // result must be a FlutterResultWrapper, or the cast throws ClassCastException. Failure
        // uses error code download_subtitle_error and message download_failed.
        if (success) {
            (result as FlutterResultWrapper).success(resultMap)
        } else {
            (result as FlutterResultWrapper).reportError("download_subtitle_error", "download_failed", resultMap)
        }
    }
}
