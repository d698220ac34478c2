/*
 * Logs the decode, encode and mux frame rates from each transcoding statistics report, then
 * forwards the whole map to the Flutter plugin, creating the plugin's shared instance first if
 * none exists.
 */
package com.uc.mirror.enhance

import com.uc.apollo.media.transform.MediaFileTransformer
import com.uc.mirror.CastLogger
import com.uc.mirror.flutter.ProjFlutterPlugin

class VideoStatsListener : MediaFileTransformer.OnStatisticsListener {
    override fun onStatistics(transformer: MediaFileTransformer?, stats: MutableMap<String, String>) {
        val sbFrame = StringBuilder()
        // Keys missing from the map are printed as "null".
        sbFrame.append("getApolloMetaDataForVideo stat 解码fps:${stats["an_trsc_pvd"]}")
                .append(" 编码fps:${stats["an_trsc_pve"]}")
                .append(" 封装fps:${stats["an_trsc_pvm"]}")
        CastLogger.debug("VideoCastsubstat", sbFrame.toString())
        if (ProjFlutterPlugin.instance == null) {
            ProjFlutterPlugin.instance = ProjFlutterPlugin()
        }
        ProjFlutterPlugin.instance!!.notifyTranscodePerf(stats)
    }
}
