/*
 * Effect that passes a chosen resolution and the item store to refreshResolutionList. It adds no
 * checks of its own, so any validation or state change happens in that function.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

class ResolutionMiddleware(private val resolution: Resolution) : MviEffect<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        refreshResolutionList(resolution, store)
    }
}
