/*
 * Once the lifecycle reaches at least RESUMED, collects the controller's gesture panel config and
 * binds a GesturePanelPresenter for each non-null value, with isPlaying set from playWhenReady.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleScopeLauncher
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

private class GesturePanelResumedLauncher(
    private val lifecycle: LifecycleScopeLauncher,
    private val defaultVideoController: DefaultVideoController?,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        lifecycle.whenStateAtLeast(ViewLifecycleState.RESUMED) {
            // The controller may be null at construction but must be non-null when this block
            // runs, since !! throws otherwise.
            defaultVideoController!!
                .gesturePanel()
                .collectLatest { config ->
                    if (config == null) {
                        // A null config binds nothing, and collectLatest drops work for an older
                        // config once a newer one arrives.
                        return@collectLatest
                    }
                    // playWhenReady is read once per config, so a change to it alone does not
                    // rebind.
                    this.viewBind(
                        GesturePanelPresenter(
                            uiState = config
                                .copy(isPlaying = defaultVideoController.currentPlayState.playWhenReady.value)
                        )
                    )
                }
        }
    }
}
