/*
 * Helpers for the series window. They cover cached feature checks, the default window height, a
 * search through the window stack for a matching series window, and checks on page or store state.
 */
package com.alrivik.feature.player.serieswindow

import android.content.Context
import app.placeholder4.AccessibleManager
import app.placeholder4.ConditionResult
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import kotlin.math.min

object SeriesWindowUtil {

    /**
     * Lazy inside an object, so the condition is evaluated once, on first access, and cached from
     * then on.
     */
    private val seriesWindowFeatureFlag: Lazy<Boolean> = lazy {
        ConditionResult.instance("Cloud_serie_window").isValid
    }

    /**
     * Enabled only when isAvailable returns exactly 1.
     */
    private val seriesWindowFeatureFlag2: Lazy<Boolean> = lazy {
        AccessibleManager.instance()
            .isAvailable("<feature-id>", "<feature-token>") == 1
    }

    fun isFeatureFlagEnabled(): Boolean = seriesWindowFeatureFlag.value

    fun isSecondaryFeatureEnabled(): Boolean = seriesWindowFeatureFlag2.value

    fun isCloudSeriesPage(pageState: CloudPlayerPageState): Boolean = pageState.isFromCloudSeries

    fun getSeriesWindowHeight(context: Context): Int {
        val height = min(
            ScreenMetrics.getScreenWidth(),
            ScreenMetrics.getScreenHeight(context)
        )
        // Uses 9:16 of the shorter screen side with integer division: min(1080, 2400) = 1080, and
        // 1080 * 9 / 16 = 607.
        return height * 9 / 16
    }

    fun isPlayingSeriesWindow(windowManager: WindowManager2, playId: String): Boolean {
        var window: AbsWindow? = windowManager.currentWindow()
        // Walks down from the top window until it finds a series window or runs out of windows.
        while (window != null && window !is CloudVideoSeriesWindow) {
            window = windowManager.getWindowBelow(window)
        }
        // Only the highest series window in the stack is compared. The result is false if there is
        // none or if its playId differs.
        return (window as? CloudVideoSeriesWindow)?.let { it.playId == playId }
            ?: false
    }

    fun isSeriesPlayState(viewModel: SeriesVideoStoreManager): Boolean =
        viewModel.stateValue.displayStatus is DisplayStatus.SeriesPlay
}
