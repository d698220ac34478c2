/*
 * Builds PlayerStats by wrapping the page store and the optional item store in their matching
 * stats classes.
 */
package app.cloudvideo

import cloud.talroro.CloudPlayerItemStats
import cloud.talroro.CloudPlayerItemStore
import cloud.talroro.CloudPlayerPageStats
import cloud.talroro.CloudPlayerPageStore
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

fun create(
    pageStore: Store<out CloudPlayerPageState?>,
    itemStore: Store<out CloudPlayerItemState?>?
): PlayerStats {
    // The casts throw ClassCastException unless pageStore is a CloudPlayerPageStore; itemStore may
    // be null, but otherwise it must be a CloudPlayerItemStore.
    val pageStats = CloudPlayerPageStats(pageStore as CloudPlayerPageStore)
    val itemStats = CloudPlayerItemStats(itemStore as CloudPlayerItemStore?)

    return PlayerStats(
        pageStats,
        itemStats
    )
}
