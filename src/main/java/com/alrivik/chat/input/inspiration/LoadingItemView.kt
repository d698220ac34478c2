/*
 * Draws one skeleton row that mimics a reply suggestion. Each row is a 44 dp rounded card with a
 * faded send icon pinned to the end and a 14 dp skeleton bar filling the space to its left. The
 * row holds no data or state, and all of it is built once in the constructor.
 */
package com.alrivik.chat.input.inspiration

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil

class LoadingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        // The parent's own params replace these when InspirationLoadingView sets layoutParams, and
        // those use the same 44 dp height.
        layoutParams = LayoutParams(MATCH_PARENT, DimenUtil.dpToPxInt(44F))
        gravity = Gravity.CENTER_VERTICAL
        DimenUtil.dpToPxInt(16F).let { padding ->
            setPadding(padding, 0, padding, 0)
        }
        val iconView = ImageView(context).apply {
            // The id has to exist before the skeleton is built, because the skeleton's LEFT_OF
            // rule refers to it.
            id = View.generateViewId()
            layoutParams = LayoutParams(DimenUtil.dpToPxInt(20F), DimenUtil.dpToPxInt(20F)).apply {
                addRule(ALIGN_PARENT_END)
                addRule(CENTER_VERTICAL)
            }
            setImageResource(R.drawable.ai_inspiration_send_icon)
            alpha = 0.3f
        }
        skeletonView {
            layoutParams = LayoutParams(MATCH_PARENT, DimenUtil.dpToPxInt(14F)).apply {
                marginEnd = DimenUtil.dpToPxInt(12F)
                // The bar runs from the left edge to 12 dp before the icon, so its width follows
                // the row width.
                addRule(LEFT_OF, iconView.id)
                addRule(ALIGN_PARENT_LEFT)
                addRule(CENTER_VERTICAL)
            }
        }
        // The icon is added after the skeleton, but RelativeLayout resolves LEFT_OF by id at
        // layout time, so child order does not affect placement.
        addView(iconView)
        // The same 12 dp radius is used on all four corners.
        DimenUtil.dpToPxInt(12F).let { radius ->
            background = ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#29000000"))
        }
    }
}
