/*
 * Four coroutines started at construction watch the page and item stores and keep one lazily
 * created SubtitleRenderer in step with them. The page-state watchers push text size, color with
 * alpha, and bottom position into the renderer, each reacting only when its own value changes. The
 * item-state watcher sets padding and visibility, and creates the renderer the first time settings
 * mode turns on. Until then the renderer is null, so page updates are skipped and the renderer
 * starts from the setting current at its creation.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import androidx.lifecycle.Lifecycle
import app.context2.AppContextHolder
import app.sysinfo.DimenUtil
import app.util4.DeviceTypeDetector
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * 字幕样式设置时的预览区域。
 * 只在设置模式下显示，用一句固定的示例文字实时预览当前的字幕样式。
 */
class VideoSubtitleExampleContainerView(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    baseLifecycle: Lifecycle,
) : BaseItemLifeCycleView(context, baseLifecycle) {

    /**
     * Shared by all collectors; it stays null until settings mode first turns on and is then kept
     * across later on/off toggles.
     */
    private var subtitleView: SubtitleRenderer? = null



    /**
     * Empty until settings mode first sets the sample, so the re-render after a size change does
     * not run before that.
     */
    private var sampleText: String = ""

    private fun applyStyle() {

        LifecycleScopes.createLoggingScope(this@VideoSubtitleExampleContainerView)
            .launch {
                pageStore.state
                    .map { it.subtitleState.setting.textColor to it.subtitleState.setting.textAlpha }
                    .distinctUntilChanged()
                    .collect { (color, alpha) -> subtitleView?.updateStyle(color, alpha) }
            }

    }
    init {
        visibility = GONE
        LifecycleScopes.createLoggingScope(this@VideoSubtitleExampleContainerView)
            .launch {
                pageStore.state
                    .map { it.subtitleState.setting.textSize }
                    .distinctUntilChanged()
                    .collect { fontSize ->
                        subtitleView?.let { sv ->
                            val baseFontSize = when (fontSize) {
                                16 -> 16
                                18 -> 18
                                20 -> 20
                                24 -> 24
                                else -> 18
                            }
                            // On tablets the size is multiplied by 1.5 and truncated, so 18
                            // becomes 27 and 20 becomes 30.
                            sv.setTextSize(
                                if (DeviceTypeDetector.isTablet(AppContextHolder.getContext())) (baseFontSize * 1.5).toInt() else baseFontSize,
                            )
                            // 多行示例文字在字号变化后需要重新渲染
                            if (sampleText.contains("\n")) {
                                sv.renderText(sampleText)
                            }

                        }

                    }
            }

        // 监听颜色和透明度变化，实时刷新预览文字
        applyStyle()
        // The position value goes straight to the renderer as its bottom padding, with no
        // conversion here.
        LifecycleScopes.createLoggingScope(this@VideoSubtitleExampleContainerView)
            .launch {
                pageStore.state
                    .map { it.subtitleState.setting.textPosition }
                    .distinctUntilChanged()
                    .collect { position ->
                        subtitleView?.setBottomPadding(position)

                    }
            }

        // 只有设置面板弹出来的时候才显示预览区，平时不占空间
        LifecycleScopes.createLoggingScope(this@VideoSubtitleExampleContainerView)
            .launch {
                itemStore.state
                    .map { it.subtitleState.settingMode }
                    .distinctUntilChanged()
                    .collect {
                        if (it) {
                            val extraHorizontal = ResourceUtil.horizontalPadding
                            // While shown, the view reserves 375dp, converted to pixels, on its
                            // right side and has no padding elsewhere.
                            setPadding(
                                0,
                                0,
                                DimenUtil.dpToPx(375f),
                                0
                            )
                            // Built once from the page's current setting, so the preview starts
                            // with the active style even though earlier page updates were dropped.
                            if (subtitleView == null) {
                                val setting = pageStore.state.value.subtitleState.setting
                                val renderer = SubtitleRenderer(context, setting)
                                subtitleView = renderer
                                renderer.attachTo(this@VideoSubtitleExampleContainerView)
                                renderer.show()
                            }
                            // Set and rendered on every switch into settings mode, even when the
                            // renderer already exists.
                            sampleText = "我是示例字幕样式"
                            subtitleView?.renderText(sampleText)
                            setVisibility(VISIBLE)
                        } else {
                            // Leaving settings mode clears the padding and hides the view, but the
                            // renderer is kept for the next time.
                            setPadding(0, 0, 0, 0)
                            setVisibility(GONE)
                        }

                    }

            }

    }


}
