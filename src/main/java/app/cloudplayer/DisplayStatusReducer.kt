package app.cloudplayer

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus

/**
 * 显示状态更新reducer
 *
 */
internal class DisplayStatusReducer(
    private val displayStatus: DisplayStatus,
    private val fallbackStatus: DisplayStatus? = null
) : MviReducer<CloudPlayerPageState> {
    /**
     * The requested status is only stored as pending; the shown status changes only when a
     * fallback is given.
     */
    override fun reducer(oldState: CloudPlayerPageState): CloudPlayerPageState {
        val oldS = oldState as CloudPlayerPageState
        return oldS.copy(
            pendingDisplayStatus = displayStatus,
            displayStatus = fallbackStatus ?: oldS.displayStatus
        )
    }
}
