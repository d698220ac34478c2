/*
 * On each page change, marks the matching panel tab with a bold label in the black color resource
 * and a black indicator. The other tabs get regular text, the other color and a transparent
 * indicator.
 */
package com.brarelor.panel.text

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.alrivik.ui.resource.ResourceUtil

class TextPanelPageListener(private val panel: TextPanel) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        panel.tabTextViews.forEachIndexed { index, view ->
            val isSelected = index == position
            (view as TextView).apply {
                setTextColor(if (isSelected) ResourceUtil.getColor("ai_editor_black") else ResourceUtil.getColor("ai_editor_black50"))
                setTypeface(if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
            }
            // Indicators are read by the label's index, so there must be at least as many
            // indicators as labels.
            panel.tabIndicators[index].setBackgroundColor(if (isSelected) ResourceUtil.getColor("ai_editor_black") else Color.TRANSPARENT)
        }
    }
}
