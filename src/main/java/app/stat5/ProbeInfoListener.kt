/*
 * Handles probe callbacks: for info types 1 through 4 it treats the probe as finished and fills
 * the shared ProbeInfo2 with the end time, detection info and sniff flag. It then reports that
 * info with the parsed extra stats, uploads it, and stops and releases the probe. Other types are
 * ignored, and the callback returns true in every case.
 */
package app.stat5

import com.MelvaLor.Apollo.ApolloSDK
import com.uc.apollo.media.probe.ApolloProbe
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines
import com.alrivik.feature.clouddrive.reporter.ZenleViaManager
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeStats

class ProbeInfoListener(@JvmField val probeInfo: ZenleViaDefines.ProbeInfo2) : ApolloProbe.OnInfoListener {

    override fun onInfo(
        probe: ApolloProbe,
        type: Int,
        subType: Int,
        timestamp: Long,
        detectInfo: String?,
        param: HashMap<String, String>?
    ): Boolean {
        param.toString()
        when (type) {
            1, 2, 3, 4 -> {
                // A null param or a missing extend_stat leaves extend empty, and the report still
                // runs.
                val extendStatStr = param?.get("extend_stat") as String?
                var extend: MutableMap<String, String> = mutableMapOf()
                if (extendStatStr != null) {
                    val extendStats = extendStatStr.split("&")
                    for (stat in extendStats) {
                        if (stat.contains("=")) {
                            val temp = stat.split("=")
                            // Splitting on every '=' means a pair like "a=b=c" gives three pieces
                            // and is dropped, so "k=v&x" yields only {k: v}.
                            if (temp.size == 2) {
                                extend[temp[0]] = temp[1]
                            }
                        }
                    }
                }
                probeInfo.setEndTime(ApolloSDK.getApolloTimeMs())
                probeInfo.proactiveDetectInfo = detectInfo
                // Only type 3 counts as sniffed; types 1, 2 and 4 set it false.
                probeInfo.isSniffed =
                    type == 3
                VideoProbeStats.reportDetectEndWithExtra(
                    probeInfo,
                    probeInfo.networkStat,
                    extend
                )
                ZenleViaManager.getInstance().uploadPatchInfo(probeInfo)
                probe.stop()
                probe.release()
            }
            else -> {

            }
        }
        return true
    }
}
