/*
 * Once at least RESUMED, collects playWhenReady and, for each value, builds a
 * GesturePanelPresenter from the current gesture panel config with isPlaying replaced.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleScopeLauncher
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

private class GesturePanelSecondaryLauncher(
    private val lifecycle: LifecycleScopeLauncher,
    private val defaultVideoController: DefaultVideoController?,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        lifecycle.whenStateAtLeast(ViewLifecycleState.RESUMED) {
            defaultVideoController!!.currentPlayState.playWhenReady.collectLatest {
                // The controller and its gesture panel value must both be non-null whenever a
                // value arrives, as both are unwrapped with !!.
                GesturePanelPresenter(
                    defaultVideoController.gesturePanel().value!!.copy(
                        isPlaying = it
                    )
                )
            }
        }
    }
}
