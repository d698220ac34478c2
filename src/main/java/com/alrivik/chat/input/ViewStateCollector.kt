/*
 * Applies one-shot input bar actions from the model to the views: keyboard, text, focus, bottom
 * layer and bar visibility. Each emitted action is handled on its own. Showing or hiding the bar
 * either resizes the web content in full-screen mode or animates the bottom overlay and reports
 * the change back to the model.
 */
package com.alrivik.chat.input

import android.view.View
import com.alrivik.chat.input.imeani.BarAnimationConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.min

/**
 * TODO 这里应该是很轻量的处理，仅仅是处理 view 的展示
 */
internal class ViewStateCollector(
    private val layer: ChatInputBarLayer,
    private val model: InputBarVModel
) : FlowCollector<InputBarAction> {
    override suspend fun emit(value: InputBarAction) {
        when (value) {
            is InputBarAction.ShowSoftInput -> {
                layer.imeControl.showSoftInput(layer.textBar.editText)
            }

            is InputBarAction.HideSoftInput -> {
                layer.imeControl.hideSoftInput(layer.textBar.editText)
            }

            is InputBarAction.ShowText -> {
                // A null text clears the field; the cursor is then left where setText puts it.
                layer.textBar.editText.setText(value.text)

                value.text?.let {
                    if (it.isNotEmpty() && value.select) {
                        // The cursor is capped at the configured maximum, so 12 characters with a
                        // limit of 10 put it at index 10.
                        val selectIndex =
                            min(it.length, model.uiState.value.context.config.moreInputConfig.maxTextCount)
                        layer.textBar.editText.setSelection(selectIndex)
                    }
                }
            }

            is InputBarAction.TextRequestFocus -> {
                // Skips the request when the field already has focus.
                if (!layer.textBar.editText.isFocused) {
                    layer.textBar.editText.requestFocus()
                }
            }

            is InputBarAction.TextClearFocus -> {
                layer.textBar.editText.clearFocus()
            }

            is InputBarAction.CheckAndHideBottomMoreLayer -> {
                // The keyboard is hidden only if it is currently showing.
                if (layer.softInputShown) {
                    layer.imeControl.hideSoftInput(layer.textBar.editText)
                }

                // The bottom more view collapses only for the INSPIRATION style.
                if (layer.bottomViewStyle == BottomViewStyle.INSPIRATION) {
                    layer.hideBottomMoreView(true)
                }
            }

            is InputBarAction.ShowInputBar -> {
                // A second show while already visible does nothing, so the animation and effect do
                // not repeat.
                if (layer.visibility != View.VISIBLE) {
                    layer.visibility = View.VISIBLE
                    // Full-screen mode resizes the web content and sends no visibility effect.
                    if (layer.bizContext.isFullScreenMode) {
                        layer.contentWebControl?.resizeForIme(false, false)
                    } else {
                        // Each show or hide builds its own animation config with a duration of
                        // 200.
                        val animConfig = BarAnimationConfig().apply {
                            @Suppress("MagicNumber")
                            animator.duration = 200
                        }
                        layer.bottomOverlayView.applyFullHeight(animConfig)
                        // Reports the bar as shown, with the soft input not kept.
                        model.sendEffect(
                            InputEvent.OnInputLayerVisibleChange(
                                show = true,
                                softInputKeep = false,
                            )
                        )
                    }
                }
            }

            is InputBarAction.HideInputBar -> {
                // As with showing, a second hide while already gone does nothing.
                if (layer.visibility != View.GONE) {
                    layer.visibility = View.GONE
                    if (layer.bizContext.isFullScreenMode) {
                        // The action's softInputKeep flag is passed on both here and in the effect
                        // below.
                        layer.contentWebControl?.resizeForIme(true, value.softInputKeep)
                    } else {
                        val animConfig = BarAnimationConfig().apply {
                            @Suppress("MagicNumber")
                            animator.duration = 200
                        }
                        // Shrinks the overlay back with the same animation timing used when
                        // showing.
                        layer.bottomOverlayView.resetHeight(animConfig)
                        model.sendEffect(
                            InputEvent.OnInputLayerVisibleChange(
                                show = false,
                                softInputKeep = value.softInputKeep,
                            )
                        )
                    }
                }
            }

            else -> {}
        }
    }
}
