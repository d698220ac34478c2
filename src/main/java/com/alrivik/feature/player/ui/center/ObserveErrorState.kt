/*
 * While the screen is resumed, this watches the item's video error value and redraws the center
 * view's error overlay, unless the page is in floating-audio mode. The overlay shows error text,
 * an error code, an optional retry button, and either a loading animation or a static error image.
 * Only item-state emissions trigger a redraw. Page state and the other item fields are read as
 * snapshots at that moment, so a page-state change alone does not refresh the overlay.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.video.NetworkStateMonitor
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.map

private suspend fun observeErrorState(manipulator: CenterViewManipulator) {
    // Collection is cancelled when the lifecycle drops below RESUMED and restarts on resume, so
    // the view is not touched while paused.
    manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        manipulator.itemStore.stateFlow().map {
            (it as CloudPlayerItemState).videoError
        }.collectFlow { show ->
            if ((manipulator.pageStore.stateFlow().value as CloudPlayerPageState).displayStatus !is DisplayStatus.FloatAudio) {
                manipulator.applyWindowInsetsOnViewMargin()
                // When offline, a fixed connectivity message and the code "-1" replace the item's
                // own error text and code.
                val errorText = if (!NetworkStateMonitor.getInstance().isConnected())
                    "网络异常，请检查网络"
                else
                    (manipulator.itemStore.stateFlow().value as CloudPlayerItemState).videoErrorText()
                val errorCode = if (!NetworkStateMonitor.getInstance().isConnected())
                    "-1"
                else
                    (manipulator.itemStore.stateFlow().value as CloudPlayerItemState).videoErrorCode.toString()

                val showRetryBtn = (manipulator.itemStore.stateFlow().value as CloudPlayerItemState).showRetryBtn()
                val showErrorLottie = (manipulator.itemStore.stateFlow().value as CloudPlayerItemState).showErrorLottieView()

                // 显示重试按钮时，lottie 和错误图都不显示
                val lottieAssetPath = if (!showRetryBtn && showErrorLottie) {
                    "lottie/clouddrive/player/loading/data.json"
                } else null

                val errorDrawable = if (!showRetryBtn && !showErrorLottie) {
                    ResourceUtil.getDrawable("clouddrive_player_error_no_file_exist.png")
                } else null

                // The show flag is passed even when false, so the same call also hides the
                // overlay.
                manipulator.centerView.updateErrorState(
                    show,
                    errorText,
                    errorCode,
                    errorDrawable,
                    lottieAssetPath,
                )
                manipulator.centerView.setRetryButtonVisible(showRetryBtn)
                // The view is told whether the layout is portrait and whether it is full screen.
                manipulator.centerView.updateOrientation(
                    (manipulator.pageStore.stateFlow().value as CloudPlayerPageState).screenOrientation == ScreenOrientation.PORTRAIT,
                    (manipulator.pageStore.stateFlow().value as CloudPlayerPageState).displayStatus is DisplayStatus.FullScreen
                )
            }
        }
    }
}
