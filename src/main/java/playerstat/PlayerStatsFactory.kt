package playerstat

import app.cloudvideo.PlayerStats
import app.cloudvideo.create
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * Builds the stat context of one player item from its page and item stores.
 */
@Suppress("UNCHECKED_CAST")
fun createPlayerStats(
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>?,
): PlayerStats = create(
    pageStore as Store<CloudPlayerPageState?>,
    itemStore as Store<CloudPlayerItemState?>?,
)
