/*
 * Reads two query-style strings from CMS config and passes each raw string to the player through
 * the same instance option. It then records in the item store which of the two sources were
 * present, along with the merged key/value pairs. Both strings are parsed into one map, so a key
 * found in both ends up with the clouddrive value.
 */
package player.time

import app.cloudplayer.MergeStatExtraReducer
import cms.PelreTo
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.alrivik.feature.video.VideoViewAdapter
import util.StringUtils
import app.video.VideoUtil

/**
 * Apollo 配置更新。
 *
 * 从 CMS 配置中读取 apollo_str 和 clouddrive_apollo_str，
 * 将其写入播放器实例参数，并记录统计信息。
 */
object ApolloConfigUpdater {

    fun applyApolloConfig(itemStore: Store<CloudPlayerItemState>, adapter: VideoViewAdapter) {
        var apolloParams = HashMap<String, String>()
        var apolloType = ""
        val apolloStr: String? = PelreTo.getString("apollo_str", "")
        if (StringUtils.isNotBlank(apolloStr)) {
            apolloType = "default"
            parseQuery(apolloParams, apolloStr!!)
            VideoUtil.trySetOption(adapter, "rw.instance.apollo_str", apolloStr)
        }
        val cloudDriveApolloStr: String = PelreTo.getString("clouddrive_apollo_str", "")!!
        if (cloudDriveApolloStr.isNotEmpty()) {
            val cloudDriveApolloType = "clouddrive"
            if (!StringUtils.isBlank(cloudDriveApolloType)) {
                // With both strings present the type becomes "default&clouddrive"; with only this
                // one present it is "clouddrive".
                apolloType = if (!StringUtils.isBlank(apolloType)) "$apolloType&$cloudDriveApolloType" else cloudDriveApolloType
            }
            // This string is parsed second, so its keys overwrite those taken from apollo_str.
            parseQuery(apolloParams, cloudDriveApolloStr)
            VideoUtil.trySetOption(adapter, "rw.instance.apollo_str", cloudDriveApolloStr)
        }
        if (StringUtils.isNotBlank(apolloType)) {
            itemStore.dispatch(MergeStatExtraReducer(mutableMapOf("video_start_apollo_str_type" to apolloType)))
        }
        // Pairs are joined with "^", so {a=1, b=2} gives "a=1^b=2". HashMap iteration order is
        // unspecified, so the order of the pairs is not stable.
        if (apolloParams.isNotEmpty()) {
            val buffer = StringBuilder()
            for ((key, value2) in apolloParams) {
                if (buffer.isNotEmpty()) {
                    buffer.append("^")
                }
                buffer.append(key).append("=").append(value2)
            }
            itemStore.dispatch(MergeStatExtraReducer(mutableMapOf("video_start_merged_apollo_str" to buffer.toString())))
        }
    }

    /**
     * Keeps only parts with exactly one "=" and a non-empty value. For "a=1&b=&c=2=3" only a→1 is
     * added, because "b=" splits to one part and "c=2=3" splits to three.
     */
    private fun parseQuery(map: HashMap<String, String>, query: String) {
        val params = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }
        for (param in params) {
            val keyValue = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }
            if (keyValue.size != 2) continue
            map[keyValue[0]] = keyValue[1]
        }
    }
}
