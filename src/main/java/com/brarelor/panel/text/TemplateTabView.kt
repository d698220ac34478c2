/*
 * Builds a vertical layout with a row of tab labels above a ViewPager2 whose adapter receives the
 * same resource groups. Tab i is labelled with group i's title, and a click on it moves the pager
 * to page i. The pager reports page changes to TemplateTabPageListener, which is given this view
 * and so can reach the internal tabViews list.
 */
package com.brarelor.panel.text

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.dimen2.PxConverter
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.alrivik.ui.resource.ResourceUtil

class TemplateTabView(
    context: Context, val tabs: List<ResourceGroup>?,
    val textViewModel: TextPanelViewModel,
    val editorContext: EditorSession
) : LinearLayout(context) {

    internal val tabViews = ArrayList<TextView>()

    private lateinit var viewPager: ViewPager2

    init {
        // 初始化 TabView
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val tabContainer = LinearLayout(context).apply {
            orientation = HORIZONTAL
            val tabHeight = PxConverter.toPixels(37)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, tabHeight)
            setPadding(PxConverter.toPixels(4), 0, 0, 0)
        }

        // The first tab starts bold in full black and the rest start in the lighter color,
        // matching page 0 as the pager's starting page. With null tabs the row stays empty while
        // the pager is still built.
        tabs?.forEachIndexed { index, tab ->
            val textView = TextView(context).apply {
                text = tab.title
                textSize = 14f
                gravity = Gravity.CENTER
                val tabWidth = PxConverter.toPixels(40)
                layoutParams = LayoutParams(tabWidth, LayoutParams.MATCH_PARENT)
                val textColor = ResourceUtil.getColor(
                    if (index != 0) "ai_editor_black50"
                    else "ai_editor_black"
                )
                setTextColor(textColor)
                typeface = if (index != 0) Typeface.DEFAULT
                else Typeface.DEFAULT_BOLD
                // The listener reads viewPager only when a tab is clicked, after init has assigned
                // it, so the lateinit field is set by then.
                setOnClickListener {
                    viewPager.currentItem = index
                }
            }
            tabViews.add(textView)
            tabContainer.addView(textView)
        }
        addView(tabContainer)

        // 初始化 ViewPager 并设置布局参数
        viewPager = ViewPager2(context).apply {
            // Zero height with weight 1 lets the pager fill whatever height the 37-unit tab row
            // leaves.
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
            adapter = TemplateGridAdapter(context, tabs, textViewModel, editorContext)
            registerOnPageChangeCallback(
                TemplateTabPageListener(this@TemplateTabView)
            )
        }
        addView(viewPager)
    }

}
