package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.MviEvent

/**
 * Effect sent when an AI subtitle has been loaded into the player (or failed to load), for the
 * view to show the load result: success flag, error code (0 on success) and error message.
 */
data class IxvaTecLoadEvent(
    val success: Boolean,
    val errorCode: Int,
    val errorMessage: String,
) : MviEvent
