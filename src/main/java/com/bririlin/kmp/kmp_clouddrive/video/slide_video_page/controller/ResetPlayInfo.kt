/*
 * Requests a retry by sending a RETRY play status effect from a non-suspending function, so
 * callers need no coroutine.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import app.cloudvideo.PlayerEvent
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus

private fun Store<CloudPlayerItemState>.resetPlayInfo(){
    // This uses sendEffect, not the suspending emitEffect that onClear calls.
    sendEffect(PlayerEvent.RequestUpdatePlayStatus(PlayActionStatus.RETRY))
}
