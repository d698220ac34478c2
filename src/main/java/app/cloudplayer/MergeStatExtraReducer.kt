/*
 * Merges statistic entries into the item's statExtra map, where a key already present takes the
 * new value; putAll writes into the map the old state holds.
 */
package app.cloudplayer

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * 合并统计信息reducer
 *
 */
internal class MergeStatExtraReducer(
    private val statMap: Map<String, String>
) : MviReducer<CloudPlayerItemState> {
    override fun reducer(oldState: CloudPlayerItemState): CloudPlayerItemState {
        val oldS = oldState as CloudPlayerItemState
        val newStatMap = oldS.statExtra
        newStatMap.putAll(statMap)
        return oldS.copy(statExtra = newStatMap)
    }
}
