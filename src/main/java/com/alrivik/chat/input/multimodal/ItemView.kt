/*
 * Builds one tile of the multimodal panel: a 54dp square holding a centered 24dp icon, with a
 * label below it. The constructor lays out the nested views and then applies the current theme.
 * applyTheme can be called again later to recolor an existing tile without rebuilding it.
 */
package com.alrivik.chat.input.multimodal

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.chat.theme.ThemeManager
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil

@SuppressLint("ViewConstructor")
internal class ItemView(context: Context, val themeManager: ThemeManager): FrameLayout(context) {
    /**
     * Square box behind the icon; applyTheme gives it the rounded grey background.
     */
    private val frame: FrameLayout
    val icon: ImageView
    val name: TextView

    init {
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        frame = FrameLayout(context)
        icon = ImageView(context)
        // Centering the 24dp icon inside the 54dp frame leaves a 15dp margin on every side.
        val iconParams = FrameLayout.LayoutParams(
            DimenUtil.dpToPxInt(24f),
            DimenUtil.dpToPxInt(24f)).apply { gravity = Gravity.CENTER }
        frame.addView(
            icon,
            iconParams
        )
        val frameParams =
            LinearLayout.LayoutParams(DimenUtil.dpToPxInt(54f), DimenUtil.dpToPxInt(54f))
        layout.addView(frame, frameParams)

        name = TextView(context).apply {
            textSize = DimenUtil.scaleSize(12f)
            gravity = Gravity.CENTER
        }
        // The label spans the tile's full width, so centered text lines up under the icon.
        val textParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DimenUtil.dpToPxInt(8f)
        }
        layout.addView(name, textParams)
        addView(layout,
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Colors are applied once here so a new tile is themed before any theme change arrives.
        applyTheme(themeManager)
    }

    fun applyTheme(themeManager: ThemeManager) {
        val textColor = themeManager.themeResources.getColor("Text_Black")
        name.setTextColor(textColor)
        val iconColor = themeManager.themeResources.getColor("Icon_Black")
        // The color filter tints whatever drawable the icon holds with the theme's icon color.
        icon.setColorFilter(iconColor)

        // The same 14dp radius is used for all four corners of the frame background.
        val radius = DimenUtil.dpToPxInt(14f)
        val background = ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius,
            themeManager.themeResources.getColor("OnPage_Bg_Grey1"))
        frame.setBackgroundDrawable(background)
    }
}
