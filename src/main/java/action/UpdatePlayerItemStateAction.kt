package action

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Partial update of the auto-play-next flags of one player item; a null argument keeps the old
 * value (same rule as PlayerItemUpdate).
 */
class UpdatePlayerItemStateAction(
    private val showAutoPlayNextTip: Boolean? = null,
    private val isAutoPlayNextPending: Boolean? = null
) : MviReducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            showAutoNextVideoTips = showAutoPlayNextTip ?: state.showAutoNextVideoTips,
            isAutoPlayNextPending = isAutoPlayNextPending ?: state.isAutoPlayNextPending
        )
    }
}
