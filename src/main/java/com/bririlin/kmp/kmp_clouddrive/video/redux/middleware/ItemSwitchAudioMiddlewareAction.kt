/*
 * Switches a video item's audio effect once the effect and its membership tier pass a gate. `call`
 * runs `preAudioEffectCheck`, which may stop the switch and emit a pay-dialog event. Only when
 * that check returns true does it run `switchAudioEffect`. That method either takes a
 * Dolby-specific route (selecting an audio track or reloading at the current resolution) or emits
 * an option plus a success event. Every route that completes records the new effect in the store's
 * audio state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.cloudplayer.PlayerItemUpdate
import app.cloudvideo.CloudPlayerServiceProxy
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.ReloadVideoScene

/**
 * `right` is passed through as the `vipType` argument of both private methods.
 */
class ItemSwitchAudioMiddlewareAction(
    private val audioEffect: AudioEffect,
    private val right: String,
) : MviEffect<CloudPlayerItemState> {

    // 返回是否需要继续
    private suspend fun preAudioEffectCheck(
        effect: AudioEffect,
        vipType: String,
        store: Store<CloudPlayerItemState>,
    ): Boolean {
        // Reads the live store state, so asking for the effect already in use ends the action with
        // no events and no state change.
        val currentEffect = store.state.value.audioState.audioEffect
        if (effect == currentEffect) {
            return false
        }

        // "free_limit" skips both the membership and network checks below.
        if (vipType == "free_limit") {
            return true
        }

        val isSvip = CloudPlayerServiceProxy.isSVip()
        val isNetWorkAvailable = CloudPlayerServiceProxy.isNetworkAvailable()
        // An "svip" effect is blocked only when the user is not SVIP and the network is also
        // unavailable. The dialog event carries a new action built with the same effect and tier.
        if (vipType == "svip" && !isSvip && !isNetWorkAvailable) {
            store.emitEffect(
                PlayerEvent.OnShowPayDialog(
                    ShowPayDialogScene.AUDIO_EFFECT_PAY,
                    effect,
                    ItemSwitchAudioMiddlewareAction(
                        effect,
                        vipType,
                    ),
                ),
            )
            return false
        }

        // A "z_vip" effect is blocked whenever the network is unavailable, whatever the
        // membership.
        if (vipType == "z_vip" && !isNetWorkAvailable) {
            store.emitEffect(
                PlayerEvent.OnShowPayDialog(
                    ShowPayDialogScene.AUDIO_EFFECT_PAY,
                    effect,
                    ItemSwitchAudioMiddlewareAction(
                        effect,
                        vipType,
                    ),
                ),
            )
            return false
        }
        return true
    }

    private suspend fun switchAudioEffect(
        effect: AudioEffect,
        vipType: String,
        store: Store<CloudPlayerItemState>,
    ) {
        // A null URL becomes an empty string. INTELLIGENT_NONE always maps to "none", even when a
        // URL exists.
        val effectUrl = CloudPlayerServiceProxy.getAudioEffectUrl(effect).orEmpty().let {
            if (effect == AudioEffect.INTELLIGENT_NONE) "none" else it
        }

        // This route is taken both when switching to Dolby and when switching away from it, as
        // long as the Dolby plugin is enabled.
        if (effect == AudioEffect.INTELLIGENT_DOLBY || store.state.value.audioState.audioEffect == AudioEffect.INTELLIGENT_DOLBY) {
            if (store.state.value.audioState.enableDolbyPlugin) {
                var resetAudioTrack = false
                // A null or empty track list skips the loop, and control falls through to the
                // checks below.
                store.state.value.audioState.audioTrackInfoList?.takeIf { it.isNotEmpty() }?.forEach {
                    // The first plugin track found while switching to Dolby is selected, and the
                    // effect is stored before returning. That return skips the option and success
                    // events at the end.
                    if (it.isPlugin && effect == AudioEffect.INTELLIGENT_DOLBY) {
                        resetAudioTrack = true
                        store.dispatch(AudioTrackSelectMiddleware(it))
                        store.sendEffect(PlayerEvent.RequestApplyDolbyAnimation(false))
                        store.dispatch(
                            PlayerItemUpdate(
                                audioState = store.state.value.audioState.copy(audioEffect = effect),
                            ),
                        )
                        return
                    } else if (it.isPlugin.not() && effect != AudioEffect.INTELLIGENT_DOLBY) {
                        store.dispatch(AudioTrackSelectMiddleware(it))
                    }
                }

                if (resetAudioTrack.not() && effect == AudioEffect.INTELLIGENT_DOLBY) {
                    // With no plugin track to select, the video is reloaded at the current
                    // resolution. If no resolution is set, the generic path below runs instead.
                    if (store.state.value.currentResolution != null) {
                        store.dispatch(
                            ItemHandleSwitchResolutionPlayMiddlewareAction(
                                store.state.value.currentResolution!!,
                                false,
                                ReloadVideoScene.SWITCH_DOLBY_AUDIO,
                            ),
                        )
                        store.dispatch(
                            PlayerItemUpdate(
                                audioState = store.state.value.audioState.copy(audioEffect = effect),
                            ),
                        )
                        return
                    }
                }
            }
        }

        // Generic path order: the option is emitted first, then the state is updated, and the
        // success event comes last.
        store.emitEffect(PlayerEvent.SetApolloOption("rw.instance.aem_effects", effectUrl))
        store.dispatch(
            PlayerItemUpdate(
                audioState = store.state.value.audioState.copy(audioEffect = effect),
            ),
        )
        store.emitEffect(PlayerEvent.OnAudioEffectSwitchSuccess(effect))
    }

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val needContinue = preAudioEffectCheck(audioEffect, right, store)
        if (!needContinue) {
            return
        }
        switchAudioEffect(audioEffect, right, store)
    }
}
