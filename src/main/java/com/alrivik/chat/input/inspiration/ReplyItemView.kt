/*
 * Renders one suggested reply as a rounded card, with wrapping text on the left and a faded send
 * icon pinned to the end. The card's height follows the text. The text view is created once in
 * init and kept in contentView, so setContent can change the text later without rebuilding the
 * row.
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
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import imagetools.DimenUtil.INSTANCE as DimenUtil

class ReplyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    /**
     * A val works here because the init block always assigns it.
     */
    private val contentView: TextView

    init {
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        gravity = Gravity.CENTER_VERTICAL
        val sidePadding = DimenUtil.dpToPxInt(16F)
        val topBottomPadding = DimenUtil.dpToPxInt(14F)
        // 16 dp at the sides and 14 dp above and below the text, and the card height comes from
        // WRAP_CONTENT.
        setPadding(sidePadding, topBottomPadding, sidePadding, topBottomPadding)
        //icon
        val iconView = ImageView(context).apply {
            // The id is generated first so that the text's LEFT_OF rule can refer to the icon.
            id = View.generateViewId()
            layoutParams = LayoutParams(DimenUtil.dpToPxInt(20F),
                DimenUtil.dpToPxInt(20F)).apply {
                addRule(ALIGN_PARENT_END)
                addRule(CENTER_VERTICAL)
            }
            setImageResource(R.drawable.ai_inspiration_send_icon)
            alpha = 0.3f
        }
        contentView = textView {
            // The text is bounded between the left edge and 16 dp before the icon, so long replies
            // wrap instead of running under the icon.
            layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                marginEnd = DimenUtil.dpToPxInt(16F)
                addRule(LEFT_OF, iconView.id)
                addRule(ALIGN_PARENT_LEFT)
                addRule(CENTER_VERTICAL)
            }
            textSize = DimenUtil.scaleSize(13F)
            setTextColor(Color.parseColor("#BFFFFFFF"))
        }
        // Added after the text view, and the LEFT_OF rule is still matched by id when layout runs.
        addView(iconView)

        DimenUtil.dpToPxInt(12F).let { radius ->
            background = ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#29000000"))
        }
    }

    fun setContent(content: String?) {
        // A null content clears the text.
        contentView.text = content
    }
}
