/*
 * Common reducer base type, fixed to the per-item player state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.MviReducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

abstract class BaseMiddleware : MviReducer<CloudPlayerItemState>
