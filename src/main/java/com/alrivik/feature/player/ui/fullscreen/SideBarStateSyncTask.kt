/*
 * Reads the current page and item state from the manipulator's stores and pushes it to the side
 * bar's buttons. It passes portrait orientation, lock status, a not-playing flag, and whether the
 * item is isPlayDL or a cloud guest. Each run reads the stores again, so the task can be posted
 * more than once.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

class SideBarStateSyncTask(val manipulator: FullScreenManipulator) : Runnable {
    override fun run() {
        val isPhone = (manipulator.pageStore.state.value as CloudPlayerPageState)
            .screenOrientation == ScreenOrientation.PORTRAIT
        val isLocked = (manipulator.itemStore.state.value as CloudPlayerItemState)
            .lockStatus == LockStatus.LOCKED
        // Always false here, whatever the actual playback state is.
        val isPlaying = false
        manipulator.sideBarView.updateButtons(
            isPhone, isLocked, isPlaying,
            (manipulator.itemStore.state.value as CloudPlayerItemState).isPlayDL ||
                    (manipulator.pageStore.state.value as CloudPlayerPageState).isCloudGuest
        )
    }
}
