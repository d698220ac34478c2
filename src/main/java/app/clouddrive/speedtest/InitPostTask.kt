/*
 * Builds the body of a speed-test init request from collected download statistics and the current
 * network type, then posts it through the owning plugin. run() reads DownloadSpeedGather and
 * NetworkUtil and assembles nested "dl_summary" and "extend_info" objects. It hands the reply to
 * an InitResponseCallback that wraps the caller's callback, so the caller receives either parsed
 * data or null.
 */
package app.clouddrive.speedtest

import com.alrivik.feature.video.ApolloInitializer
import com.ucweb.common.util.network.NetworkUtil
import app.functions.BooleanCallback
import app.alribex.DownloadSpeedGather
import org.json.JSONArray
import org.json.JSONObject

class InitPostTask(
    private val owner: CloudDriveSpeedTestPlugin,
    private val testType: String,
    private val callback: BooleanCallback<JSONObject?, Unit>
) : Runnable {

    override fun run() {
        val body = JSONObject()
        body.put("test_type", testType)
        body.put("stat_period", DownloadSpeedGather.getSegmentCount())
        val netType = NetworkUtil.getNetworkType()
        // Only codes 0, 5, 6 and 7 have names; any other value, such as 3, is sent as "others".
        val netStr = when (netType) {
            0 -> "no_network"
            5 -> "wifi"
            6 -> "4g"
            7 -> "5g"
            else -> "others"
        }
        body.put("net_type", netStr)
        body.put("stat_ve", "1.0")
        body.put("ab_tag", CloudSpeedTestManager.dlHostOptAbTag)
        val dlSummary = JSONObject()
        // When the stat at index 0 is absent, the summary still carries zero size, zero successes
        // and an empty speed array instead of failing.
        val st = DownloadSpeedGather.getSpeedStat(0)
        dlSummary.put("data_size", st?.dlSize ?: 0L)
        dlSummary.put("succ_pv", st?.successConnectsPv ?: 0)
        val keySites = st?.speedList ?: emptyList<Long>()
        val speedArr = JSONArray()
        for (v in st?.speedList ?: emptyList()) {
            speedArr.put(v)
        }
        dlSummary.put("speed", speedArr)
        body.put("dl_summary", dlSummary)
        body.put("dl_site", DownloadSpeedGather.getRecordsJson())
        val extendInfo = JSONObject()
        extendInfo.put("a_version", ApolloInitializer.apolloVersion)
        extendInfo.put("finish_task_cnt", DownloadSpeedGather.getSpeedCount())
        body.put("extend_info", extendInfo)
        // InitResponseCallback decides what reaches callback: the reply's "data" object or null.
        owner.syncPost("/1/clouddrive/sptest/init", body, InitResponseCallback(owner, callback))
    }
}
