/*
 * Restyles the template tab labels when the pager changes page: the selected label becomes bold in
 * the black color resource, and all others turn regular in the other color.
 */
package com.brarelor.panel.text

import android.graphics.Typeface
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alrivik.ui.resource.ResourceUtil

class TemplateTabPageListener(private val tabView: TemplateTabView) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        tabView.tabViews.forEachIndexed { index, view ->
            val textView = view as TextView
            val isSelected = index == position
            val textColor = if (isSelected) ResourceUtil.getColor("ai_editor_black")
            else ResourceUtil.getColor("ai_editor_black50")
            textView.setTextColor(textColor)
            textView.setTypeface(if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        }
    }
}
