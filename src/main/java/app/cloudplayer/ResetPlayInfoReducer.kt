/*
 * Clears the item's play info and current resolution by always setting both to null, and carries
 * every other field of the state over unchanged.
 */
package app.cloudplayer

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 画质改变reducer
 *
 */
internal class ResetPlayInfoReducer(
    currentPlayInfo: PlayInfo?,
    currentResolution: Resolution?
) : MviReducer<CloudPlayerItemState> {
    override fun reducer(oldState: CloudPlayerItemState): CloudPlayerItemState {
        val oldS = oldState as CloudPlayerItemState
        return oldS.copy(
            playInfo = null,
            currentResolution = null
        )
    }
}
