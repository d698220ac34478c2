/*
 * Fills the "speed_stat" entry of a shared JSON request body with download speed statistics, but
 * only for records whose test type is "dl_pre". It reads the period, the speed summary, per-site
 * records and finished-task count from the DownloadSpeedGather singleton. It adds the current
 * network type and the Apollo version and nests everything as test_type, stat_period, net_type,
 * stat_ve, dl_summary, dl_site and extend_info. The body is held by reference and changed in
 * place, so the caller sends it after report returns.
 */
package app.clouddrive

import app.alribex.DownloadSpeedGather
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.video.ApolloInitializer
import com.ucweb.common.util.network.NetworkUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PreDownloadStatReporter(private val requestBody: JSONObject) {
    @Throws(JSONException::class)
    fun report(record: FileDownloadRecord) {
        // Any other test type returns before the request body is touched.
        if (record.testType != "dl_pre") return

        val speedStat = JSONObject()
        speedStat.put("test_type", "dl_pre")

        val gather = DownloadSpeedGather.instance
        // Unlike the slow report, which uses a fixed 30, the period here is the gatherer's current
        // segment count.
        speedStat.put("stat_period", gather.getSegmentCount())

        val netType = NetworkUtil.getNetworkType()
        if (netType == 0) {
            speedStat.put("net_type", "no_network")
        } else if (netType == 5) {
            speedStat.put("net_type", "wifi")
        } else if (netType == 6) {
            speedStat.put("net_type", "4g")
        } else if (netType == 7) {
            speedStat.put("net_type", "5g")
        } else {
            speedStat.put("net_type", "others")
        }

        speedStat.put("stat_ve", "1.0")

        val dlSummary = JSONObject()
        // When the summary at argument 0 is null, data_size and succ_pv fall back to 0 and speed
        // stays an empty array.
        val summary = gather.getSpeedStat(0)
        dlSummary.put("data_size", summary?.dlSize ?: 0L)
        dlSummary.put("succ_pv", summary?.successConnectsPv ?: 0)

        val speedList = summary?.speedList
        val speedArray = JSONArray()
        if (speedList != null) {
            for (value in speedList) {
                speedArray.put(value)
            }
        }
        dlSummary.put("speed", speedArray)
        speedStat.put("dl_summary", dlSummary)
        speedStat.put("dl_site", gather.getRecordsJson())

        val extendInfo = JSONObject()
        extendInfo.put("a_version", ApolloInitializer.apolloVersion)
        extendInfo.put("finish_task_cnt", gather.getSpeedCount())
        speedStat.put("extend_info", extendInfo)

        // Replaces any earlier speed_stat value in the body.
        requestBody.put("speed_stat", speedStat)
    }
}
