/*
 * Draws a rounded, outlined save button holding a bold label, a vertical divider and a small icon
 * laid out left to right. Touches are split at the divider's right edge: on ACTION_DOWN the
 * listener learns whether the press fell to the right of it, and its Boolean result decides
 * whether the event is consumed or passed to the default LinearLayout handling. The decision is
 * made on press, not on release, and no OnClickListener is involved.
 */
package com.talvovex.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.dimen2.PxConverter
import app.sysinfo.DimenUtil
import com.alrivik.ui.resource.ResourceUtil

class SaveButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var clickListener: OnSaveButtonClickListener? = null
    /**
     * Assigned in init, so onTouchEvent can read it once construction has finished.
     */
    private lateinit var divider: View

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL


        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(8).toFloat()
            setColor(ResourceUtil.getColor("Icon_White"))
            setStroke(dp(1), ResourceUtil.getColor("Line"))
        }

        // A parent that passes its own params on addView, as the header does, overrides these.
        layoutParams = LayoutParams(dp(72), dp(32)).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        // "保存"文字
        val textView = TextView(context).apply {
            text = "保存"
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setTextColor(ResourceUtil.getColor("Icon_Black"))
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
                leftMargin = PxConverter.toPixels(10)
            }

        }
        addView(textView)

        // 中间分割线
        divider = View(context).apply {
            setBackgroundColor(ResourceUtil.getColor("Line"))
            val contentLp = LayoutParams(
                dp(1),
                dp(32)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
               leftMargin = PxConverter.toPixels(10)
            }
            layoutParams = contentLp
        }

        addView(divider)

        // icon
        val icon = View(context).apply {
            background = ResourceUtil.getTintedDrawable("as_head_more.png", "Icon_Black")
            val contentLp = LayoutParams(
                dp(16),
                dp(16)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                leftMargin = DimenUtil.dpToPx(2.5f)
            }
            layoutParams = contentLp
        }

        addView(icon)

        val iconWidth = dp(16) + PxConverter.toPixels(10)
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.x
            // Divider's right edge in this view's coordinates, the same frame as event.x; with
            // left 60 and width 3 the edge is 63, so x 64 counts as the right area and x 62 does
            // not.
            val dividerX = divider.left + divider.width
            val rightArea = x > dividerX
            // A null listener or a false result falls through to super instead of consuming the
            // press.
            if (clickListener?.onSave(rightArea) == true) {
                // 拦截 touch事件
                return true
            }
        }
        // Events other than ACTION_DOWN never reach the listener and always go to the default
        // handling, even after a consumed press.
        return super.onTouchEvent(event)
    }

    fun setOnSaveButtonClickListener(listener: OnSaveButtonClickListener?) {
        clickListener = listener
    }

    interface OnSaveButtonClickListener {
        /**
         * @return 返回 true 表示消费事件，false 表示继续传递
         */
        fun onSave(isRightArea: Boolean): Boolean
    }
}
