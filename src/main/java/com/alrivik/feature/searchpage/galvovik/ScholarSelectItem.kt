/*
 * Draws a pill-shaped selectable chip: a bold title followed by a small arrow icon in a horizontal
 * row. Two flags drive the look. selected gives the blue, tinted style with the arrow turned 180
 * degrees, and alreadySelected keeps that blue style from being reset on deselect. onThemeChanged
 * reloads the arrow and reapplies the current selection, so colors follow the theme.
 */
package com.alrivik.feature.searchpage.galvovik

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class ScholarSelectItem(context: Context) : LinearLayout(context), ThemeChangeListener {
    private val titleView = TextView(context).apply {
        // The size is converted from dp to pixels and passed in pixel units, so the title renders
        // at 12dp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(12f))
        typeface = Typeface.DEFAULT_BOLD
    }

    private val arrowView = ImageView(context)

    private var selected: Boolean = false
    private var alreadySelected: Boolean = false

    init {
        orientation = HORIZONTAL
        addView(titleView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        addView(
            arrowView, LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f)).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        // Runs once at construction so the arrow and the unselected colors are set before the chip
        // is shown.
        onThemeChanged()
        setPadding(DimenUtil.dpToPx(16f), 0, DimenUtil.dpToPx(10f), 0)
    }

    override fun onThemeChanged() {
        val drawable = ResourceUtil.getDrawable("search_page_ai_pic_func_arrow.png")
        arrowView.setImageDrawable(drawable)
        setSelect(selected)
    }

    /**
     * Changes only the flag; the visible style updates on the next setSelect or theme change.
     */
    fun setAlreadySelected(isSelected: Boolean) {
        alreadySelected = isSelected
    }

    /**
     * Passing false only clears the flag and leaves the current style on screen.
     */
    fun setAlreadySelectedAndUpdateUI(isSelected: Boolean) {
        alreadySelected = isSelected
        if (isSelected) {
            val radius = DimenUtil.dpToPx(15f)
            background = ResourceUtil.createRoundRectDrawable(
                radius, radius, radius, radius,
                ResourceUtil.getColorWithAlpha("Button_Blue", if (ResourceUtil.isNightMode()) 0.22f else 0.1f)
            )
            arrowView.rotation = 180f
            val color: Int = ResourceUtil.getColor("Button_Blue")
            titleView.setTextColor(color)
            arrowView.setColorFilter(color)
        }
    }

    fun setSelect(isSelected: Boolean) {
        selected = isSelected
        if (isSelected) {
            val radius = DimenUtil.dpToPx(15f)
            // The tint is Button_Blue at 22% alpha in night mode and 10% otherwise.
            background = ResourceUtil.createRoundRectDrawable(
                radius, radius, radius, radius,
                ResourceUtil.getColorWithAlpha("Button_Blue", if (ResourceUtil.isNightMode()) 0.22f else 0.1f)
            )
            arrowView.rotation = 180f
            val color: Int = ResourceUtil.getColor("Button_Blue")
            titleView.setTextColor(color)
            arrowView.setColorFilter(color)
        } else {
            // With alreadySelected set, the blue background and colors stay while the arrow still
            // turns back to 0 degrees.
            if (!alreadySelected) {
                val radius = DimenUtil.dpToPx(15f)
                background = ResourceUtil.createRoundRectDrawable(
                    radius, radius, radius, radius,
                    ResourceUtil.getColor("OnPage_Bg_Grey1")
                )
                val color: Int = ResourceUtil.getColor("Text_Black")
                titleView.setTextColor(color)
                arrowView.setColorFilter(color)
            }
            arrowView.rotation = 0f
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
