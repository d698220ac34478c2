/*
 * Reacts to an audio option callback by storing the chosen track in the item's audio state. It
 * acts only when the key is the select-audio key, the option is selected and a value is present.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import app.cloudplayer.PlayerItemUpdate

class AudioOptionMiddleware(private val option: String, private val selected: Boolean, private val value: Any?): MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Any other option key leaves the state untouched.
        if (option == "rw.instance.select_audio"){
            if (value != null && selected) {
                val audioState= store.state.value.audioState
                // A non-null value of any type other than AudioTrackInfo makes this cast throw
                // ClassCastException.
                val audioStateNew= audioState.copy(currentTrackInfo= value as AudioTrackInfo)
                store.dispatch(
                    PlayerItemUpdate(
                        audioState= audioStateNew
                    )
                )
            }
        }
    }

}
