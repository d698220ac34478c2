/*
 * Sets the item's current resolution and clears pendingSmoothResolution; the positional null also
 * empties whichever property the state class declares first, and all other fields are carried
 * over.
 */
package app.cloudplayer

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 画质改变reducer
 *
 */
internal class SetResolutionReducer(
    private val resolution: Resolution?,
    playInfo: Resolution?
) : MviReducer<CloudPlayerItemState> {
    override fun reducer(oldState: CloudPlayerItemState): CloudPlayerItemState {
        val oldS = oldState as CloudPlayerItemState
        return oldS.copy(
            null,
            currentResolution = resolution,
            pendingSmoothResolution = null,
        )
    }
}
