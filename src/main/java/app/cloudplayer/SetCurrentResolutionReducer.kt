/*
 * Replaces only the item's currentResolution with the given value, null included, and leaves the
 * pending smooth resolution and all other fields as they were.
 */
package app.cloudplayer

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 画质改变reducer
 *
 */
internal class SetCurrentResolutionReducer(
    private val resolution: Resolution?,
) : MviReducer<CloudPlayerItemState> {
    override fun reducer(oldState: CloudPlayerItemState): CloudPlayerItemState {
        val oldS = oldState as CloudPlayerItemState
        return oldS.copy(
            currentResolution = resolution,
        )
    }
}
