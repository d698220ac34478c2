/*
 * Shows a horizontal row of input option tiles and reports taps to a listener. setData builds one
 * ItemView per configured item and keeps each one in itemViews. Theme change callbacks then
 * recolor every tile and set the panel background. As an AnimatedPanel, the view hands out itself
 * and takes its height from EditTextBarHeightController.
 */
package com.alrivik.chat.input.multimodal

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.AnimatedPanel
import com.alrivik.chat.input.text.EditTextBarHeightController
import com.alrivik.chat.theme.ThemeManager
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil
import imagetools.ViewAlphaUtil
import java.lang.ref.WeakReference
import click.SafeClickListener

/**
 * 多模态输入页面。主要用于集成不同类型的文件输入能力，如拍照，相册，文件。
 *
 */
class MultimodalInputView(context: Context, bizContext: ChatWindowContext): FrameLayout(context), AnimatedPanel, ThemeTypeListener {
    /**
     * Receives the config and the tapped item; while null, taps do nothing.
     */
    var listener: MultimodalInputMarker? = null
    private val themeManager: ThemeManager = bizContext.themeManager
    /**
     * Filled by setData; onThemeTypeChanged walks this list to recolor each tile.
     */
    private val itemViews = mutableListOf<ItemView>()

    companion object {
        // Converts 90dp to pixels; getViewHeight reads its height from EditTextBarHeightController
        // instead.
        @JvmField
        val DEFAULT_HEIGHT = DimenUtil.dpToPxInt(90f)

    }

    init {
        // Registers this view, wrapped in a WeakReference, for theme change callbacks.
        bizContext.themeManager.registerThemeChange(true, WeakReference(this))
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        itemViews.forEach { it.applyTheme(themeManager) }
        // When dayOrNight is true, the panel gets the Page_Bg_White color; otherwise its
        // background is transparent.
        if (theme.dayOrNight) {
            setBackgroundColor(themeManager.themeResources.getColor("Page_Bg_White"))
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getViewHeight(): Int {
        return EditTextBarHeightController.defaultMultimodalHeight
    }

    override fun getView(): View {
        return this
    }

    fun setData(config: MultimodalInputConfig) {
        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        val param0 = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        param0.weight = 1f
        // Adds a weighted spacer before the first tile, and each tile is followed by another one.
        // So n tiles get n+1 equal spacers sharing the leftover width: four tiles give five equal
        // gaps, at both ends and between tiles.
        linearLayout.addView(View(context), param0)
        config.items.forEach { e ->
            val params =
                LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            params.gravity = Gravity.CENTER_VERTICAL
            val iv = ItemView(context, themeManager).apply {
                name.text = e.name
                icon.setImageDrawable(ResourceUtil.loadDrawable(e.resName))
                // SafeClickListener decides which clicks reach onSafeClick; the listener gets the
                // whole config along with the tapped item.
                setOnClickListener(object : SafeClickListener() {
                    override fun onSafeClick(v: View?) {
                        listener?.onItemClick(config, e)
                    }
                })
                ViewAlphaUtil.applyPressAlpha(this, 0.6f);
            }
            itemViews.add(iv)
            linearLayout.addView(iv, params)
            val view = View(context)
            linearLayout.addView(view, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { weight = 1f })
        }
        addView(
            linearLayout,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
    }
}
