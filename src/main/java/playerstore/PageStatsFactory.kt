package playerstore

import app.cloudvideo.PlayerStats
import app.cloudvideo.create
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * Stats of the current page and item, built from their stores; same as [create], for callers
 * whose stores hold non-null states.
 */
@Suppress("UNCHECKED_CAST")
fun createPageState(
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>?
): PlayerStats = create(
    pageStore as Store<CloudPlayerPageState?>,
    itemStore as Store<CloudPlayerItemState?>?
)
