/*
 * Keeps a subtitle renderer inside a per-item view in step with two MVI stores. Page state
 * supplies the text size, color, alpha, position and show flag, plus the display status and
 * orientation. Item state supplies the current subtitle text and whether settings mode is active.
 * Each aspect is collected in its own lifecycle-bound coroutine and reacts only when its mapped
 * value changes. The renderer is created lazily when the first subtitle is shown outside settings
 * mode, so size changes that arrive earlier are deferred through a pending flag and replayed after
 * creation.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import app.context2.AppContextHolder
import app.util4.DeviceTypeDetector
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * 字幕容器视图。
 *
 * 根据 pageStore 和 itemStore 中的 SubtitleState 同步并更新字幕视图。
 */
class VideoSubtitleContainerView(
    private val context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    internal val itemStore: Store<CloudPlayerItemState>,
    baseLifecycle: Lifecycle,
) : BaseItemLifeCycleView(context, baseLifecycle) {

    /**
     * Created lazily in showSubtitle; until then, style, position and visibility updates are
     * skipped by the null-safe calls.
     */
    private var subtitleView: SubtitleRenderer? = null

    private var visible: Boolean = false
    /**
     * Set when a size arrives before the renderer exists; showSubtitle clears it and reapplies the
     * current page size at its end.
     */
    private var pendingTextSize: Boolean = false
    /**
     * Mirrors settingMode so the GONE/VISIBLE switch runs only on an actual transition, not on
     * repeated emissions of the same value.
     */
    private var inSettingMode: Boolean = false

    private var isAi: Boolean = false

    private var subtitleText: String = ""
    /**
     * Last text passed to showSubtitle, kept so it can be redrawn after leaving settings mode or
     * after a size change.
     */
    private var currentSubtitle: String = ""

    init {
        // Display status and orientation are part of the key, so switching from full screen to a
        // floating window recomputes the size even when the configured size is unchanged.
        LifecycleScopes.createLoggingScope(this).launch {
            pageStore.state.map {
                Triple(it.subtitleState.setting.textSize, it.displayStatus, it.screenOrientation)
            }.distinctUntilChanged().collect { (textSize, _, _) ->
                applyTextSize(textSize)
            }
        }

        LifecycleScopes.createLoggingScope(this).launch {
            pageStore.state.map {
                it.subtitleState.setting.textColor to it.subtitleState.setting.textAlpha
            }.distinctUntilChanged().collect { (textColor, textAlpha) ->
                subtitleView?.updateStyle(textColor, textAlpha)
            }
        }

        LifecycleScopes.createLoggingScope(this).launch {
            pageStore.state.map { it.subtitleState.setting.textPosition }.distinctUntilChanged().collect { position ->
                subtitleView?.setBottomPadding(position)
            }
        }

        LifecycleScopes.createLoggingScope(this).launch {
            pageStore.state.map { it.subtitleState.show to it.displayStatus }.distinctUntilChanged().collect { (show, status) ->
                // 仅在全屏、小窗、迷你和选集播放状态下显示字幕
                val showForStatus = when (status) {
                    is DisplayStatus.FloatMini,
                    is DisplayStatus.FloatLittle,
                    is DisplayStatus.SeriesPlay,
                    is DisplayStatus.FullScreen -> true
                    else -> false
                }
                // Records the show flag combined with the status check. A renderer created later
                // uses this flag alone to pick its initial visibility.
                visible = show && showForStatus
                if (show && showForStatus) {
                    subtitleView?.show()
                } else {
                    subtitleView?.hide()
                }
            }
        }

        LifecycleScopes.createLoggingScope(this).launch {
            // Null text is ignored, so the previous line stays on screen; the AI flag is read from
            // the item state at the moment the text changes.
            itemStore.state.map { it.subtitleState.subtitleText }.distinctUntilChanged().collect {
                it?.let {
                    showSubtitle(it, itemStore.state.value.subtitleState.curSubtitleInfo?.isAI ?: false)
                }
            }
        }

        LifecycleScopes.createLoggingScope(this).launch {
            itemStore.state.map { it.subtitleState.settingMode }.distinctUntilChanged().collect {
                if (it) {
                    if (!inSettingMode) {
                        inSettingMode = true
                        setVisibility(View.GONE)
                    }
                } else {
                    if (inSettingMode) {
                        inSettingMode = false
                        setVisibility(View.VISIBLE)
                        // Redraws the last subtitle, which also creates the renderer if text first
                        // arrived while settings mode was active.
                        showSubtitle(currentSubtitle, isAi)
                    }
                }
            }
        }
    }

    /**
     * Text and AI flag are recorded even in settings mode, where nothing is drawn, so they can be
     * replayed when the mode ends.
     */
    private fun showSubtitle(subtitle: String, isAi: Boolean) {
        this.currentSubtitle = subtitle
        this.isAi = isAi
        if (!inSettingMode) {
            if (subtitleView == null) {
                // Initial style comes from the current page setting; initial visibility follows
                // the combined flag computed by the show/status collector.
                subtitleView = SubtitleRenderer(context, pageStore.state.value.subtitleState.setting)
                subtitleView?.attachTo(this)
                if (visible) {
                    subtitleView?.show()
                } else {
                    subtitleView?.hide()
                }
            }

            subtitleView?.renderText(currentSubtitle)
        }

        // Also runs in settings mode; if the renderer still does not exist, applyTextSize simply
        // sets the flag again.
        if (pendingTextSize) {
            pendingTextSize = false
            applyTextSize(pageStore.state.value.subtitleState.setting.textSize)
        }
    }

    private fun applyTextSize(textSize: Int) {
        // 字幕视图尚未创建时，等创建后再应用字号
        if (subtitleView == null) {
            pendingTextSize = true
        } else {
            val isFullScreen = pageStore.state.value.displayStatus is DisplayStatus.FullScreen
            val isMiniOrSeries = (pageStore.state.value.displayStatus is DisplayStatus.FloatMini) ||
                    (pageStore.state.value.displayStatus is DisplayStatus.SeriesPlay)
            val isPortrait = pageStore.state.value.screenOrientation == ScreenOrientation.PORTRAIT
            val isFloatLittle = pageStore.state.value.displayStatus is DisplayStatus.FloatLittle

            // Maps the configured sizes 16, 18, 20 and 24 to a size for the current display mode;
            // other values pass through unchanged. For example, 20 in full-screen portrait gives
            // 18, in full-screen landscape 20, in FloatLittle 10, and in FloatMini or SeriesPlay
            // 18.
            val displayTextSize = when(textSize) {
                16 -> if(isFullScreen) if(isPortrait) 14 else 16 else if(isFloatLittle) 6 else if (isMiniOrSeries) 14 else 16
                18 -> if(isFullScreen) if(isPortrait) 16 else 18 else if(isMiniOrSeries) 16 else if(isFloatLittle) 8 else 18
                20 -> if(isFullScreen) if(isPortrait) 18 else 20 else if(isMiniOrSeries) 18 else if(isFloatLittle) 10 else 20
                24 -> if(isFullScreen) if(isPortrait) 20 else 24 else if(isMiniOrSeries) 20 else if(isFloatLittle) 12 else 24
                else -> textSize

            }
            // On tablets the mapped size is multiplied by 1.5 and truncated toward zero, so 18
            // becomes 27 and 10 becomes 15.
            val scaledTextSize = if (DeviceTypeDetector.isTablet(AppContextHolder.getAppContext())) {
                (displayTextSize * 1.5).toInt()
            } else {
                displayTextSize
            }
            subtitleView?.setTextSize(scaledTextSize)

            // Redraws the current text so the new size takes effect on the line already shown.
            subtitleView?.renderText(currentSubtitle)

            if (subtitleText.contains("\n")) {
                subtitleView?.renderText(subtitleText)
            }
        }
    }
}
