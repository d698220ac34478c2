/*
 * Shows a titled, scrolling list of feedback choices as a video panel and reports the tapped
 * choice to a listener. The init block builds a vertical container holding a title and a ListView.
 * setFeedbackItemList copies the items into the private FeedbackAdapter, whose ListItemView rows
 * store their FeedbackItemInfo in the view tag. The ListView click handler reads that tag back for
 * the registered listener, so row binding and click handling depend on each other. Panel size
 * follows the show side held by the base class.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.sysinfo.DimenUtil
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable

open class AbstractFeedbackPanel(context: Context) : AbstractVideoPanel(context) {
    private val parentContainer: LinearLayout
    private val listView: ListView
    private val titleText: TextView

    private val adapter: FeedbackAdapter
    /**
     * Null until set; while null, taps on rows do nothing.
     */
    private var feedbackItemClickListener: FeedbackItemClickListener? = null

    init {
        // the same params object is used for the panel and its container
        val panelLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Fills the parent for now; the base class's updateBackground replaces these params
        // outside dialog mode.
        setLayoutParams(panelLayoutParams)
        parentContainer = LinearLayout(context)
        parentContainer.setOrientation(LinearLayout.VERTICAL)
        addView(parentContainer, panelLayoutParams)
        titleText = TextView(context)
        titleText.setText("反馈")
        titleText.setTextColor(-0x1)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(13.0f).toFloat())
        titleText.setTypeface(Typeface.DEFAULT_BOLD)
        titleText.setVisibility(View.VISIBLE)
        val titleLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        titleLayoutParams.topMargin = DimenUtil.dp(20.0f)
        titleLayoutParams.leftMargin = DimenUtil.dp(20.0f)
        titleLayoutParams.bottomMargin = DimenUtil.dp(16.0f)
        parentContainer.addView(titleText, titleLayoutParams)
        listView = ListView(context)
        listView.setDivider(null)
        listView.setVerticalScrollBarEnabled(false)
        listView.setFastScrollEnabled(false)
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER)
        listView.setSelector(ColorDrawable(Color.TRANSPARENT))
        val listParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        parentContainer.addView(listView, listParams)
        listView.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            feedbackItemClickListener?.let { itemClickListener ->
                val tag = view.tag
                // The row's tag is the item set by ListItemView.bind, so this cast holds for rows
                // built by FeedbackAdapter.
                val feedbackItemInfo = tag as FeedbackItemInfo
                itemClickListener.onFeedbackItemSelected(feedbackItemInfo)
            }
        })
        adapter = FeedbackAdapter()
    }

    /**
     * Bottom panels span the parent. Side panels take the smaller of device width and 60% of
     * device height, e.g. 2400 by 1080 gives min(2400, 648) = 648 px, to which the base class adds
     * 34dp.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            Math.min(
                ScreenMetrics.getDeviceWidth(),
                (ScreenMetrics.getDeviceHeight() * 0.6).toInt()
            )
        }
    }

    /**
     * Bottom panels wrap their content, capped by the base class at 60% of device height; side
     * panels fill the parent's height.
     */
    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun focusContent() {
        listView.requestFocus()
    }

    fun setFeedbackItemClickListener(listener: FeedbackItemClickListener?) {
        feedbackItemClickListener = listener
    }

    /**
     * Null clears the list. The same adapter is set again on every call, which rebinds the
     * ListView to the new data.
     */
    fun setFeedbackItemList(itemList: List<FeedbackItemInfo>?) {
        adapter.setItems(itemList)
        listView.setAdapter(adapter)
    }

    /**
     * Keeps its own copy of the item list, so later changes to the caller's list show only after
     * setItems runs again.
     */
    private class FeedbackAdapter : BaseAdapter() {
        private val items: MutableList<FeedbackItemInfo> = ArrayList()
        fun setItems(itemList: List<FeedbackItemInfo>?) {
            items.clear()
            if (itemList != null) {
                items.addAll(itemList)
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        /**
         * Positions serve as IDs, since items carry no identifier of their own.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses a recycled row only when it is a ListItemView; every row is rebound, which also
         * refreshes the tag read on click.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val view =
                (if (convertView is ListItemView) convertView else ListItemView(parent.context))
            view.bind(items[position])
            convertView = view
            return convertView
        }
    }

    /**
     * Each row is a FrameLayout wrapping one 40dp-high rounded title, inset 20dp from both sides.
     */
    private class ListItemView(context: Context) : FrameLayout(context) {
        private val titleView: TextView

        init {
            titleView = TextView(context)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(13.0f).toFloat())
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            titleView.setTextColor(-0x1)
            titleView.setGravity(Gravity.CENTER_VERTICAL)
            val titleLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp(40.0f))
            titleLayoutParams.topMargin = DimenUtil.dp(5.0f)
            titleLayoutParams.bottomMargin = DimenUtil.dp(5.0f)
            titleLayoutParams.leftMargin = DimenUtil.dp(20.0f)
            titleLayoutParams.rightMargin = DimenUtil.dp(20.0f)
            titleView.setPadding(DimenUtil.dp(23.0f), 0, 0, 0)
            titleView.setBackgroundDrawable(RoundRectDrawable(DimenUtil.dp(8.0f), -0xcccccd))
            addView(titleView, titleLayoutParams)
        }

        fun bind(feedbackItemInfo: FeedbackItemInfo) {
            titleView.setText(feedbackItemInfo.label)
            // The click listener reads this tag from the row view, so binding must set it here on
            // the row itself.
            tag = feedbackItemInfo
        }
    }

    /**
     * The panel never reads value; it travels with the item to the click listener.
     */
    class FeedbackItemInfo {
        var label: String? = null
        var value: Any? = null
    }

    fun interface FeedbackItemClickListener {
        fun onFeedbackItemSelected(feedbackItemInfo: FeedbackItemInfo)
    }
}
