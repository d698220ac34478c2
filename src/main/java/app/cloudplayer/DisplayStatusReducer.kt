package app.cloudplayer

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus

/**
 * 显示状态更新reducer
 *
 */
internal class DisplayStatusReducer(
    private val newDisplayStatus: DisplayStatus,
    private val fallbackStatus: DisplayStatus? = null
) : MviReducer<CloudPlayerPageState> {
    /**
     * The requested status becomes the shown one; the one shown before (or the given fallback)
     * becomes the last status.
     */
    override fun reducer(oldState: CloudPlayerPageState): CloudPlayerPageState {
        val oldS = oldState as CloudPlayerPageState
        return oldS.copy(
            displayStatus = newDisplayStatus,
            lastDisplayStatus = fallbackStatus ?: oldS.displayStatus
        )
    }
}
