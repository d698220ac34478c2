/*
 * Builds a compact export button entirely in code: a rounded panel background holding an export
 * label, a thin vertical divider and a more icon, laid out left to right. Touch-downs are split at
 * the divider's right edge and handed to the listener set by setOnSaveButtonClickListener, which
 * decides whether the event is consumed. The divider is kept as a field because onTouchEvent needs
 * its position after layout.
 */
package com.brarelor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import app.dimen2.PxConverter
import app.sysinfo.DimenUtil

class SaveButtonViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val divider: View
    private var clickListener: OnSaveButtonClickListener? = null

    init {
        // 设置容器属性
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // 创建统一背景
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        // A 16 dp radius on a 32 dp high container makes both ends fully round.
        background.cornerRadius = dpToPx(16).toFloat()
        background.setColor(ResourceUtil.getColorByName("ai_editor_panel"))
        background.setStroke(DimenUtil.dpToPx(0.5f), ResourceUtil.getColorByName("ai_editor_black10")) // 边框
        setBackground(background)

        // 设置容器布局参数
        val containerParams = LayoutParams(dpToPx(76), dpToPx(32))
        containerParams.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        containerParams.rightMargin = PxConverter.toPixels(20)

        layoutParams = containerParams

        // 创建左边区域 - 导出文字
        val exportText = TextView(context)
        exportText.text = "导出"
        exportText.textSize = 14f
        exportText.setTypeface(Typeface.DEFAULT_BOLD)
        exportText.gravity = Gravity.CENTER
        exportText.setTextColor(ResourceUtil.getColorByName("Icon_Black"))
        val textParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )
        textParams.gravity = Gravity.CENTER
        textParams.leftMargin = PxConverter.toPixels(10)
        exportText.layoutParams = textParams
        addView(exportText)

        // 创建分隔线
        divider = View(context)
        divider.setBackgroundColor(ResourceUtil.getColorByName("Line"))
        // The divider is as tall as the container, so it spans the button's full height.
        val dividerParams = LayoutParams(
            dpToPx(1), dpToPx(32)
        )
        dividerParams.gravity = Gravity.CENTER_VERTICAL
        dividerParams.leftMargin = PxConverter.toPixels(8)
        divider.layoutParams = dividerParams
        addView(divider)

        // 创建右边区域 - 更多图标
        val moreIcon = View(context)
        moreIcon.setBackground(ResourceUtil.getTintedDrawable("as_head_more.png", ("Icon_Black")))
        val iconParams = LayoutParams(
            dpToPx(16), dpToPx(16)
        )
        iconParams.gravity = Gravity.CENTER_VERTICAL
        iconParams.leftMargin = DimenUtil.dpToPx(4f)
        moreIcon.setLayoutParams(iconParams)
        addView(moreIcon)
        // 以下计算结果未被使用
        dpToPx(16)
        PxConverter.toPixels(6)
    }

    /**
     * Scales by display density and truncates toward zero. For example, 1 dp at density 1.5 gives
     * 1 px, not 2.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * getResources().getDisplayMetrics().density).toInt()
    }

    /**
     * Only ACTION_DOWN is split by area. Every other action, and any down the listener declines,
     * goes to the default LinearLayout handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val touchX = event.x
            // 判断是否在 more 区域 (分隔线右侧)
            val dividerRight = divider.left + divider.width
            val isMoreArea = touchX > dividerRight

            // A true result consumes the down and skips the default handling. With no listener
            // set, the down always reaches super.
            if (clickListener != null && clickListener!!.onMoreAreaTouched(isMoreArea)) {
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Passing null removes the listener, after which every touch uses the default handling.
     */
    fun setOnSaveButtonClickListener(listener: OnSaveButtonClickListener?) {
        this.clickListener = listener
    }

    interface OnSaveButtonClickListener {
        /**
         * @param isMoreArea true: more 区域, false: 导出区域
         */
        fun onMoreAreaTouched(isMoreArea: Boolean): Boolean
    }
}
