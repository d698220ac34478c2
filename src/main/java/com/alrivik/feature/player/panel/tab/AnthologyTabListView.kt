/*
 * Shows the tabs of one TabLayer as a horizontal RecyclerView strip whose spacing and extras
 * depend on Style. Only LINE_ONE also gets a "全部" button overlaid at the right edge, which hands
 * the current layer to showLayerDialog. Callers drive everything through setTabGroup. It swaps in
 * a fresh TabListAdapter when the layer id changes, shows or hides the button by tab count,
 * submits the tabs, marks the selected one and centres it. Centring goes through
 * scrollToPositionCenter and an AnthologyTabRefreshTask, while the static scrollToTab holds the
 * smooth or offset-based centring scroll itself.
 */
package com.alrivik.feature.player.panel.tab

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.functions.BooleanCallback
import app.cloudvideo.PanelTab
import app.cloudvideo.TabLayer
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.view.filter.CenterSmoothScroller
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil

class AnthologyTabListView(
    private val style: Style,
    context: Context,
    val showLayerDialog: BooleanCallback<TabLayer, Unit>,
    val onItemClick: BooleanCallback<PanelTab, Unit>,
) : FrameLayout(context) {

    /**
     * The layer last passed to setTabGroup; the "全部" click reads it, and its layerId decides
     * whether the next setTabGroup replaces the adapter.
     */
    private var currentTabGroup: TabLayer? = null
    private val recyclerView: RecyclerView = RecyclerView(context)
    /**
     * A var because setTabGroup installs a new adapter when the layer id changes, dropping the old
     * adapter's state.
     */
    private var adapter: TabListAdapter = TabListAdapter(style, onItemClick)
    /**
     * Kept as a field so scrollToPositionCenter and scrollToTab can drive positions and offsets on
     * it directly.
     */
    private val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * Only set in LINE_ONE; in the other styles it stays null, so the visibility and margin
     * toggling in setTabGroup does nothing there.
     */
    private var allButtonContainer: View? = null

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        when (style) {
            Style.LINE_ONE -> {
                addView(
                    recyclerView, LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Keeps the last tabs clear of the 60dp-wide area the "全部" button covers
                        // at the right; setTabGroup sets it back to 0 when the button is hidden.
                        rightMargin = DimenUtil.dp(60f)
                        gravity = Gravity.CENTER_VERTICAL
                    }
                )
                recyclerView.addItemDecoration(LineOneSpacingDecoration())
                // With no item animator, rebinding items on selection changes happens without
                // change animations.
                recyclerView.itemAnimator = null
                // Added after the RecyclerView, so the FrameLayout draws the button on top of the
                // list's right end.
                addAllButton(context)
            }

            Style.LINE_TWO -> {
                addView(
                    recyclerView,
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                )
                recyclerView.addItemDecoration(LineTwoSpacingDecoration())
            }

            Style.LINE_THREE -> {
                addView(
                    recyclerView,
                    LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                )
                recyclerView.addItemDecoration(LineThreeSpacingDecoration())
            }
        }
    }

    private fun addAllButton(context: Context) {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.HORIZONTAL
        addView(container, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        })
        container.gravity = Gravity.CENTER_VERTICAL
        //渐变
        val imageView = ImageView(context)
        // Gradient strip, 10dp wide, stretched with FIT_XY to the container's full height so the
        // list fades out under the button.
        imageView.setImageResource(R.drawable.anthology_all_tab_shadow)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        container.addView(imageView, LayoutParams(DimenUtil.dp(10f), LayoutParams.MATCH_PARENT))
        //全部
        val textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.sp(12f))
        textView.setTextColor(Color.WHITE)
        textView.text = "全部"
        container.addView(textView, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = DimenUtil.dp(15f)
            gravity = Gravity.CENTER_VERTICAL
        })
        val cornerIcon = ImageView(context)
        container.addView(cornerIcon, LayoutParams(
            DimenUtil.dp(12f),
            DimenUtil.dp(12f)
        ).apply {
            // Setting the image inside the params block only affects the icon; the params
            // themselves are just size, centring and a 16dp right margin.
            cornerIcon.setImageResource(R.drawable.anthology_all_tab_icon)
            gravity = Gravity.CENTER_VERTICAL
            rightMargin = DimenUtil.dp(16f)
        })
        container.setOnClickListener {
            // The click does nothing until a layer has been set; otherwise the current layer goes
            // to showLayerDialog.
            showLayerDialog.invoke(currentTabGroup ?: return@setOnClickListener)
        }
        allButtonContainer = container
    }

    fun setTabGroup(tabGroup: TabLayer?) {
        // A new adapter is made only when a layer was already set and the new layer's id differs;
        // on the very first call the initial adapter is kept.
        if (currentTabGroup != null && currentTabGroup!!.layerId != tabGroup?.layerId) {
            adapter = TabListAdapter(style, onItemClick)
            recyclerView.adapter = adapter
        }
        currentTabGroup = tabGroup
        //如果tab数量大于等于10个，就显示“全部”按钮
        if (tabGroup?.tabs?.size != null && currentTabGroup!!.tabs.size >= 10) {
            allButtonContainer?.let {
                it.visibility = View.VISIBLE
                (recyclerView.layoutParams as LayoutParams).rightMargin = DimenUtil.dp(60f)
            }
        } else {
            allButtonContainer?.let {
                it.visibility = View.GONE
                (recyclerView.layoutParams as LayoutParams).rightMargin = 0
            }
        }
        val selectedIndex = tabGroup?.selectedTab?.let {
            tabGroup.tabs?.indexOf(it)
        }
        adapter.submitTabs(tabGroup?.tabs)
        // Scrolls only when selectTab reports the selection and the adapter gives a non-negative
        // selected position, so a missing selection leaves the scroll where it is.
        if (adapter.selectTab(tabGroup?.selectedTab)
            && adapter.getSelectedPosition() >= 0
        ) {
            scrollToPositionCenter(adapter.getSelectedPosition())
        }
    }

    private fun scrollToPositionCenter(position: Int, isSmooth: Boolean = true) {
        AnthologyTabRefreshTask(this@AnthologyTabListView, position, isSmooth).let { refreshTask ->
            if (recyclerView.measuredWidth > 0) {
                refreshTask.run()
            } else {
                layoutManager.scrollToPosition(position)
                recyclerView.post(refreshTask)
            }
        }
    }

    companion object {
        @JvmStatic
        fun scrollToTab(
            listView: AnthologyTabListView,
            position: Int,
            isSmooth: Boolean
        ) {
            // findViewByPosition returns null when the item is not laid out; then the list just
            // jumps there without centring, since the item width is unknown.
            val firstView = listView.layoutManager.findViewByPosition(position)
            if (firstView == null) {
                listView.layoutManager.scrollToPosition(position)
            } else {
                if (isSmooth) {
                    // CenterSmoothScroller with snap to centre animates the item into the middle
                    // of the list.
                    val scroller = CenterSmoothScroller(listView.context).apply {
                        setSnapToCenter(true)
                        targetPosition = position
                    }
                    listView.layoutManager.startSmoothScroll(scroller)
                } else {
                    val firstViewWidth = firstView.width
                    // The left offset that centres the item. For example, a 1000px list and a
                    // 200px item give (1000 − 200) / 2 = 400, so the item spans 400–600.
                    val offset = ((listView.layoutManager.width - firstViewWidth) / 2f).toInt()
                    listView.layoutManager.scrollToPositionWithOffset(position, offset)
                }
            }
        }
    }
}
