/*
 * Shows a horizontal row of recommendation items under the search bar, backed by one list that the
 * adapter reads directly. updateQuery starts both configs, then either posts a CMS load for an
 * empty query or hands the query to FileRecLoader with a holder wrapping this view. Results come
 * back through the companion's updateSuggestions and applyCmsData, which rebuild the list in
 * place, optionally put an AI-image entry first, and then call setVisible with the last requested
 * visibility. Clicks pass through onItemClicked, which debounces, handles the AI-image entry and
 * reports stats before forwarding to onItemClickListener.
 */
package com.alrivik.feature.searchpage.searchbar.filerec

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.filerec.FileRecLoader
import com.alrivik.feature.searchpage.cms.AiImageRefinedConfig
import com.alrivik.feature.searchpage.cms.SearchFileRecCmsData
import com.alrivik.feature.searchpage.cms.SearchFileRecCmsData.SearchFileRecItem
import com.alrivik.feature.searchpage.cms.SearchFileRecConfig
import com.alrivik.feature.searchpage.main.SearchStatReporter
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import kotlin.Function1 as BooleanCallback
import java.net.URLEncoder
import kotlin.jvm.JvmOverloads
import org.json.JSONObject
import app.search.filerec.FileRecAdapter
import app.search.filerec.SearchFileRecHolder
import message.EventDispatcher
import message.MessageIds

class SearchFileRecView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The same instance is handed to FileRecAdapter, so it must be changed in place with clear and
     * add, never replaced; every rebuild in the companion notifies the adapter around those
     * changes.
     */
    private val items: ArrayList<SearchFileRecItem> = ArrayList()
    private val adapter: FileRecAdapter
    private val recyclerView: RecyclerView
    /**
     * Called last in onItemClicked, and only for clicks that pass the one-second debounce, after
     * the stat reports and any web window request.
     */
    var onItemClickListener: BooleanCallback<in SearchFileRecItem, Unit>? = null
    /**
     * Last value passed to setVisible, kept even while the view stays GONE for lack of items, so
     * later data updates can reapply it.
     */
    private var shown = false

    init {
        recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(getContext()).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        adapter = FileRecAdapter(items)
        recyclerView.adapter = adapter
        // Without an item animator, the remove-all and insert-all notifications of each rebuild
        // take effect at once instead of animating.
        recyclerView.itemAnimator = null
        recyclerView.clipToPadding = false
        // Routes through the companion so the debounce timestamp there is shared by every instance
        // of this view.
        adapter.setOnItemClickListener { item -> onItemClicked(this, item) }
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun updateQuery(query: String?) {
        SearchFileRecConfig.INSTANCE.start()
        AiImageRefinedConfig.start()
        if (TextUtils.isEmpty(query)) {
            // TextUtils.isEmpty is true for null too, so both null and "" take this branch; post
            // defers the CMS request until the view's queued message runs.
            post { requestRecommendations(this) }
        } else {
            // The isEmpty check above excludes null, so the !! here cannot throw.
            FileRecLoader.load(query!!, SearchFileRecHolder(this))
        }
    }

    /**
     * A no-op while hidden; setVisible(true) later notifies the adapter itself.
     */
    fun refresh() {
        if (shown) {
            adapter.notifyDataSetChanged()
        }
    }

    fun setVisible(visible: Boolean) {
        shown = visible
        val hasItems = items.isNotEmpty()
        // Example: setVisible(true) with an empty list leaves the view GONE but sets shown, so
        // when applyCmsData later fills the list its own setVisible(true) call makes the view
        // VISIBLE.
        visibility = if (visible && hasItems) VISIBLE else GONE
        if (visible && hasItems) {
            recyclerView.scrollToPosition(0)
            adapter.notifyDataSetChanged()
            // Show stats are sent for every item on each visible call, so each rebuild while shown
            // reports all items again.
            for (item in items) {
                if (item.isAiImageConf) {
                    SearchStatReporter.reportQueryShow(item.text)
                } else {
                    SearchStatReporter.reportQueryTypeShow(item.text, "pic", item.isSug)
                }
            }
        }
    }

    companion object {
        /**
         * While empty, a click on the AI-image entry shows a toast instead of opening the editor
         * window.
         */
        var firstFileUrl: String = ""

        /**
         * Milliseconds of the last accepted click, shared by all instances; starting at 0 lets the
         * first click pass.
         */
        private var lastClickTime: Long = 0L

        @JvmStatic
        private fun requestRecommendations(view: SearchFileRecView) {
            SearchFileRecConfig.loadData { data ->
                applyCmsData(view, data)
            }
        }

        @JvmStatic
        private fun onItemClicked(view: SearchFileRecView, item: SearchFileRecItem) {
            // Example: a click at 5000 ms is accepted and stored; one at 5800 gives 800 < 1000 and
            // is dropped without reaching the listener; one at 6000 passes.
            val now = System.currentTimeMillis()
            // Ignore repeated clicks within one second.
            if (now - lastClickTime < 1000L) {
                return
            }
            lastClickTime = now
            if (item.isAiImageConf) {
                if (TextUtils.isEmpty(firstFileUrl)) {
                    ToastManager.getInstance().showToast("\u672a\u4e0a\u4f20\u652f\u6301\u683c\u5f0f\u7684\u56fe\u7247\uff0c\u8bf7\u4e0a\u4f20\u540e\u518d\u8bd5\uff01", 0)
                } else {
                    val params = JSONObject().apply {
                        put("img", firstFileUrl)
                        put("enter_from", "quark_search_upload_pic")
                        put("tool_mode", "part_redraw")
                    }
                    // The JSON is URL-encoded before being attached as the qk_params query
                    // parameter.
                    val url = URLUtil.addQueryParam(
                        "https://www.portal.example/?qk_biz=ai_studio&qk_module=editor",
                        "qk_params",
                        URLEncoder.encode(params.toString(), "UTF-8"),
                        true,
                    )
                    val webParams = WebWindowParams().apply {
                        channel = url
                        isPinned = true
                    }
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webParams)
                }
                // The click is reported for the AI-image entry whether or not the editor window
                // was requested.
                SearchStatReporter.reportQueryClick(item.text)
            } else {
                SearchStatReporter.reportQueryType(item.text, "pic", item.isSug)
            }
            view.onItemClickListener?.invoke(item)
        }

        @JvmStatic
        fun updateSuggestions(suggestions: ArrayList<String>?, view: SearchFileRecView) {
            if (suggestions == null) {
                SearchFileRecConfig.loadData { data ->
                    applyCmsData(view, data)
                }
                return
            }
            val currentList = view.items
            // The removal is notified before clear so the range uses the old count; for example, 3
            // old items notify removal of positions 0 to 2.
            view.adapter.notifyItemRangeRemoved(0, currentList.size)
            currentList.clear()
            if (AiImageRefinedConfig.isFuncEnable()) {
                val item = SearchFileRecItem().apply {
                    isAiImageConf = true
                    text = AiImageRefinedConfig.getDisplayText()
                }
                currentList.add(item)
            }
            if (suggestions.isEmpty()) {
                // Example: shown is true, AI-image is enabled and the list is empty, so one item
                // remains, the view turns visible with only that entry, and an insertion of 1 is
                // notified.
                view.setVisible(view.shown)
                if (view.shown) {
                    view.adapter.notifyItemRangeInserted(0, currentList.size)
                }
                // applyCmsData returns early on empty data, so in that case the list built above
                // stays as it is.
                SearchFileRecConfig.loadData { data ->
                    applyCmsData(view, data)
                }
            } else {
                for (text in suggestions) {
                    val item = SearchFileRecItem().apply {
                        this.text = text
                        isSug = true
                    }
                    currentList.add(item)
                }
                view.setVisible(view.shown)
                if (view.shown) {
                    view.adapter.notifyItemRangeInserted(0, currentList.size)
                }
            }
        }

        @JvmStatic
        private fun applyCmsData(view: SearchFileRecView, data: SearchFileRecCmsData) {
            val newItems = data.items
            if (newItems.isNullOrEmpty()) {
                return
            }
            val currentList = view.items
            view.adapter.notifyItemRangeRemoved(0, currentList.size)
            currentList.clear()
            if (AiImageRefinedConfig.isFuncEnable()) {
                val item = SearchFileRecItem().apply {
                    isAiImageConf = true
                    text = AiImageRefinedConfig.getDisplayText()
                }
                currentList.add(item)
            }
            currentList.addAll(newItems)
            view.setVisible(view.shown)
            if (view.shown) {
                view.adapter.notifyItemRangeInserted(0, currentList.size)
            }
        }
    }
}
