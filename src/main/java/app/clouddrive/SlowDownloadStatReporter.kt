/*
 * Builds the "dl_slow" variant of the download speed report and writes it into the shared request
 * body under "speed_stat", changing the body in place. It is built the same way as the
 * pre-download report with three differences: the period is a fixed 30, the summary is read with
 * 30, and a "current_file" entry describes the record being reported.
 */
package app.clouddrive

import app.alribex.DownloadSpeedGather
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.video.ApolloInitializer
import com.ucweb.common.util.network.NetworkUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SlowDownloadStatReporter(private val requestBody: JSONObject) {
    @Throws(JSONException::class)
    fun report(record: FileDownloadRecord) {
        if (record.testType.isEmpty()) return
        // Only records tagged dl_slow are reported; others return before anything is written.
        if (record.testType != "dl_slow") return

        val speedStat = JSONObject()
        speedStat.put("test_type", "dl_slow")
        speedStat.put("stat_period", 30)

        val netType = NetworkUtil.getNetworkType()
        // Maps the NetworkUtil code to a label, for example 6 yields "4g"; any code other than 0,
        // 5, 6 or 7 becomes "others".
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

        val gather = DownloadSpeedGather.instance
        val dlSummary = JSONObject()
        // A null summary still produces a dl_summary, with zero size, zero success count and an
        // empty speed array.
        val summary = gather.getSpeedStat(30)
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
        // Adds the gatherer's JSON for this record's recordId alongside the all-sites list.
        speedStat.put("current_file", gather.getRecordJson(record.recordId))

        val extendInfo = JSONObject()
        extendInfo.put("a_version", ApolloInitializer.apolloVersion)
        extendInfo.put("finish_task_cnt", gather.getSpeedCount())
        speedStat.put("extend_info", extendInfo)

        requestBody.put("speed_stat", speedStat)
    }
}
