package app.clouddrive.speedtest

import app.functions.BooleanCallback
import com.uc.sdk.ulog.ULog
import org.json.JSONObject

/**
 * Answer of an init post sent after a download (DownloadProcessProvider's "dl_after_compare" after a
 * won speed race): the reply's data object (null when the post failed) is logged with the test type,
 * as SpeedTestResult does for the "dl_st" post.
 */
class CommentObserver(private val testType: String) : BooleanCallback<JSONObject?, Unit> {

    override fun invoke(data: JSONObject?) {
        ULog.i("CDDownloadSpeedGather", "$testType report: ${data ?: "failed"}")
    }
}
