/*
 * Drives which controller is visible from lifecycle-bound state collection. While the lifecycle is
 * at least RESUMED, one collector creates and shows the controller for the current display status
 * after hiding the others, and restarts the auto-hide countdown for every status except the
 * floating audio window. Two more collectors restart the countdown when the controls are shown and
 * call the error listener when the item reports an error.
 */
package com.alrivik.feature.player.ui

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * The three observe functions suspend inside repeatOnLifecycle, so collection stops when the
 * lifecycle drops below RESUMED and starts again on return.
 */
class Manipulator {
    companion object { const val INIT_FLAG = 0 }

    /**
     * Controllers are set to INVISIBLE here, so they keep their layout space while hidden.
     */
    private fun hideAllManipulator() {
        seriesMiniManipulator?.visibility = View.INVISIBLE
        fullScreenManipulator?.hide()
        floatMiniManipulator?.visibility = View.INVISIBLE
        floatLittleManipulator?.visibility = View.INVISIBLE
        floatAudioManipulator?.visibility = View.INVISIBLE
    }

    /**
     * The matching controller is created first so that the visibility changes below have an
     * instance to act on.
     */
    private suspend fun observeDisplayStatus() {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            pageStore.stateFlow()
                .map { it.displayStatus }
                .collectFlow(
                    collector = FlowCollector { status ->
                        initManipulatorIfNeed(status)
                        when (status) {
                            is DisplayStatus.FullScreen -> {
                                hideAllManipulator()
                                fullScreenManipulator?.show()
                                scheduleAutoHide()
                            }
                            is DisplayStatus.FloatMini -> {
                                hideAllManipulator()
                                floatMiniManipulator?.visibility = View.VISIBLE
                                scheduleAutoHide()
                            }
                            is DisplayStatus.SeriesPlay -> {
                                hideAllManipulator()
                                seriesMiniManipulator?.visibility = View.VISIBLE
                                scheduleAutoHide()
                            }
                            is DisplayStatus.FloatLittle -> {
                                hideAllManipulator()
                                floatLittleManipulator?.visibility = View.VISIBLE
                                scheduleAutoHide()
                            }
                            is DisplayStatus.FloatAudio -> {
                                // The floating audio window is shown without scheduling an
                                // auto-hide, so its controls stay on screen.
                                hideAllManipulator()
                                floatAudioManipulator?.visibility = View.VISIBLE
                            }
                            else -> {
                                hideAllManipulator()
                            }
                        }
                    }
                )
        }
    }

    /**
     * Only a change to shown has an effect here; hiding is not handled in this collector.
     */
    private suspend fun observeShowManipulator() {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            itemStore.stateFlow()
                .map { it.showManipulator }
                .collectFlow(
                    collector = FlowCollector { show ->
                        if (show) {
                            scheduleAutoHide()
                        }
                    }
                )
        }
    }

    /**
     * The listener is called each time the collected value is true, and it may be null, in which
     * case nothing happens.
     */
    private suspend fun observeVideoError() {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            itemStore.stateFlow()
                .map { it.videoError }
                .collectFlow(
                    collector = FlowCollector { hasError ->
                        if (hasError) {
                            // The callback is invoked here when the item reports an error.
                            onVideoErrorListener?.invoke()
                        }
                    }
                )
        }
    }
}
