/*
 * Draws one selectable toolbar item, either as a centred 12sp title or as a 16dp tinted icon,
 * depending on whether the title is blank. The selected state drives the look: selected items get
 * a 12dp rounded tinted background and full black text or tint, while unselected ones lose the
 * background and are greyed. Width is fixed on attach, at 68dp for titles and 40dp for icons.
 * setTitleStyle swaps the child view and reapplies the current selection.
 */
package com.brarelor.panel.view.doodledraw

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter

class DoodleDrawItemView @JvmOverloads constructor(
    context: Context,
    val itemType: DoodleDrawView.ItemType,
    private val iconName: String,
    private val title: String,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val iconIV by lazy { ImageView(context) }

    private val titleTV by lazy { TextView(context) }

    /**
     * Mirrors the View's selected state; it can be read from outside but changes only through
     * setSelected.
     */
    var selected = false
        private set

    /**
     * A blank or empty title makes the item icon-only.
     */
    private var titleStyle = title.isNotBlank()

    init {
        layoutContent()
    }

    private fun layoutContent() {
        if (titleStyle) {
            addView(
                titleTV.apply {
                    setText(title)
                    textSize = 12f
                    gravity = Gravity.CENTER
                },
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    gravity = Gravity.CENTER
                }
            )
        } else {
            val iconSize = PxConverter.dpToPx(16)
            addView(
                iconIV,
                LayoutParams(iconSize, iconSize).apply {
                    gravity = Gravity.CENTER
                }
            )
        }
        // Reapplying the stored state styles the newly added child; the icon gets its drawable
        // only inside setSelected.
        isSelected = selected
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (titleStyle) {
            // By attach time the parent has supplied layoutParams, so the width set here replaces
            // whatever width the parent gave.
            layoutParams.width = PxConverter.dpToPx(68)
        } else {
            layoutParams.width = PxConverter.dpToPx(40)
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        this.selected = selected
        if (titleStyle) {
            if (selected) {
                titleTV.apply {
                    typeface = Typeface.DEFAULT_BOLD
                    setTextColor(ResourceUtil.getColor("ai_editor_black"))
                }
                val radius = PxConverter.dpToPx(12)
                background = ResourceUtil.getRoundRectShapeDrawable(
                    radius, radius, radius, radius, ResourceUtil.getColor("ai_editor_black05")
                )
            } else {
                titleTV.apply {
                    typeface = Typeface.DEFAULT
                    setTextColor(ResourceUtil.getColor("ai_editor_black75"))
                }
                background = null
            }
        } else {
            if (selected) {
                iconIV.apply {
                    // The drawable is reloaded on every call, then tinted SRC_IN in black or
                    // black50.
                    setImageDrawable(ResourceUtil.getDrawable(iconName))
                    setColorFilter(ResourceUtil.getColor("ai_editor_black"), PorterDuff.Mode.SRC_IN)
                }
                val radius = PxConverter.dpToPx(12)
                background = ResourceUtil.getRoundRectShapeDrawable(
                    radius, radius, radius, radius, ResourceUtil.getColor("ai_editor_black05")
                )
            } else {
                iconIV.apply {
                    setImageDrawable(ResourceUtil.getDrawable(iconName))
                    setColorFilter(ResourceUtil.getColor("ai_editor_black50"), PorterDuff.Mode.SRC_IN)
                }
                background = null
            }
        }
    }

    fun setTitleStyle(enable: Boolean) {
        titleStyle = enable
        // The previous child is removed first, so only the view matching the new style stays.
        removeAllViews()
        layoutContent()
        isSelected = selected
    }
}
