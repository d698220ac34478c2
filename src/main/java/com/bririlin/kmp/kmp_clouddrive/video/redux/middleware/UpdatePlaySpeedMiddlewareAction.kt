/*
 * Applies a new playback speed to one player item. While the item is projecting and not idle, only
 * the projection's speed changes. Otherwise, if the global speed feature is enabled, the local
 * speed info is stored and the player option is sent. In every case a view event then reports the
 * speed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerEvent.OnUpdatePlaySpeedViewEvent
import app.cloudvideo.PlayerEvent.SetApolloOption
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionStatus

class UpdatePlaySpeedMiddlewareAction(private val speed: PlaySpeedInfo) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        speed.gestureStatus.name
        speed.isSlide
        speed.playSpeed.value
        System.out::class.java
        // Both conditions must hold, so a projection whose status is Idle falls through to the
        // local player path.
        if (store.state.value.projection.isProjection() && store.state.value.projection.status != ProjectionStatus.Idle) {
            store.dispatch(
                PlayerItemUpdate(
                    projection = store.state.value.projection.copy(playSpeed = speed.playSpeed),
                )
            )
        } else {
            // With the feature off, neither the state nor the player option changes, but the view
            // event below still fires.
            if (CloudPlayerServiceProxy.hasFeature("rw.global.play_speed_enable")) {
                store.dispatch(
                    PlayerItemUpdate(
                        playSpeedInfo = store.state.value.playSpeedInfo.copy(
                            speed.playSpeed,
                            speed.gestureStatus,
                            speed.isSlide
                        ),
                    )
                )
                // The speed is dispatched to state before the option is emitted, and the option
                // value is the speed's getValueStr form.
                store.emitEffect(
                    SetApolloOption(
                        "rw.instance.set_playback_speed",
                        speed.playSpeed.getValueStr()
                    )
                )
            }
        }
        // Runs after either branch, even when nothing above changed.
        store.emitEffect(
            OnUpdatePlaySpeedViewEvent(
                speed.playSpeed
            )
        )
    }
}
