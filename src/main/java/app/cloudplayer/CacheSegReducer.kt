/*
 * Stores the latest cache segment list in the item state and marks the cache complete only when
 * there is exactly one segment whose end minus start is within 500 of its total.
 */
package app.cloudplayer

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import kotlin.math.abs

/**
 * 缓存分段信息
 */
internal class CacheSegReducer(
    private val cacheSegInfoList: List<CacheSegInfo>
) : MviReducer<CloudPlayerItemState> {
    override fun reducer(oldState: CloudPlayerItemState): CloudPlayerItemState {
        val oldS = oldState as CloudPlayerItemState
        // Example: start 0, end 9800 and total 10000 give |−200| < 500, so the cache is complete;
        // an empty list or two segments give false.
        val singleComplete = if (cacheSegInfoList.size == 1) {
            val singleSeg = cacheSegInfoList[0]
            abs((singleSeg.end - singleSeg.start - singleSeg.total).toDouble()) < 500.0
        } else {
            false
        }
        return oldS.copy(cacheSegInfoList = cacheSegInfoList, isCacheCompleted = singleComplete)
    }
}
