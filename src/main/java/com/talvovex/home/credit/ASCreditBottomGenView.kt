package com.talvovex.home.credit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.card.factory.ItemModel
import app.sysinfo.DimenUtil
import com.talvovex.home.ASHomeUtil
import com.alrivik.ui.resource.ResourceUtil

/**
 * The generate bar at the bottom of a same-style panel: one rounded button; a template that is
 * paid for with credits says so on the button.
 */
class ASCreditBottomGenView(context: Context) : FrameLayout(context) {

    private val textView = TextView(context)
    private var needCredit = false

    init {
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        textView.paint?.isFakeBoldText = true
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        updateText()
    }

    fun bind(itemData: ItemModel?) {
        needCredit = itemData != null && !ASHomeUtil.getVideoTemplateType(itemData).isNullOrEmpty()
        updateText()
    }

    private fun updateText() {
        textView.text = if (needCredit) "消耗积分 立即生成" else "立即生成"
    }

    fun refreshTheme() {
        val radius = DimenUtil.dpToPx(25f)
        background = ResourceUtil.getRoundRectShapeDrawable(radius, ResourceUtil.getColor("Text_Black"))
        textView.setTextColor(Color.WHITE)
    }
}
