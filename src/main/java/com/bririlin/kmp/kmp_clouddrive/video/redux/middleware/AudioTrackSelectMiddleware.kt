/*
 * Requests an audio-track switch by emitting a player option effect instead of changing state. Its
 * key is the same one AudioOptionMiddleware checks before it writes the track into state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudvideo.PlayerEvent.SetApolloOption
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo

class AudioTrackSelectMiddleware(private val audioTrack: AudioTrackInfo):
    MviEffect<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The track index is sent as the string value, and the whole track is sent in any.
        store.emitEffect(
            SetApolloOption(
                key = "rw.instance.select_audio",
                value = audioTrack.index.toString(),
                any = audioTrack
            )
        )
    }

}
