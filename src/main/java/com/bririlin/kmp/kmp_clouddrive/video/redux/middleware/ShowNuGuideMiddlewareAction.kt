/*
 * Shows each first-use gesture guide at most once, using stored preference flags that persist
 * across calls. The first call shows the scroll guide and a later call shows the long-press guide;
 * each is hidden by sending NONE after six seconds. Once both flags are set, the effect does
 * nothing.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import airship.storage.PrefsFacade
import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureGuideStatus
import kotlinx.coroutines.delay

class ShowNuGuideMiddlewareAction : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val prefKey = "key_show_scroll_guide"
        val prefKeyLongPress = "key_show_long_press_guide"
        val showScrollGuide = PrefsFacade.getBooleanValue(prefKey, false)
        if (!showScrollGuide) {
            // The flag is stored before the guide appears, so the guide is not shown again even if
            // this coroutine stops during the delay.
            PrefsFacade.setBoolean(prefKey, true, null)
            store.sendEffect(PlayerEvent.ShowGestureGuide(GestureGuideStatus.SCROLL_PAGE))
            delay(6000L)
            store.sendEffect(PlayerEvent.ShowGestureGuide(GestureGuideStatus.NONE))
        } else {
            val showScrollGuideLongPress = PrefsFacade.getBooleanValue(prefKeyLongPress, false)
            if (!showScrollGuideLongPress) {
                PrefsFacade.setBoolean(prefKeyLongPress, true, null)
                store.sendEffect(PlayerEvent.ShowGestureGuide(GestureGuideStatus.LONG_PRESS))
                delay(6000L)
                store.sendEffect(PlayerEvent.ShowGestureGuide(GestureGuideStatus.NONE))
            }
        }

    }


}
