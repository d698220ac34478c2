package app.clouddrive.speedtest

import app.functions.BooleanCallback
import com.uc.sdk.ulog.ULog
import org.json.JSONObject

/**
 * Answer of the "dl_st" init post that DownloadSpeedGather sends with its gathered speeds; the
 * reply's data object (null when the post failed) is logged with the server time of the test.
 */
class SpeedTestResult(private val testTime: Long) : BooleanCallback<JSONObject?, Unit> {

    override fun invoke(data: JSONObject?) {
        ULog.i("CDDownloadSpeedGather", "speed report at $testTime: ${data ?: "failed"}")
    }
}
