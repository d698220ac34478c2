/*
 * Shows history records in a pull-to-refresh list fed by the view model held in vm. reloadData()
 * runs the first load behind the loading view, scrolling near the end appends pages through
 * requestData(true), and pulling down runs startRefresh(), which replaces the list. Each request
 * awaits the view model on an IO coroutine, then updates views on the main thread. Only entries
 * whose status is "1" reach the adapter, and a missing or empty result switches the loading view
 * to its failure or empty message.
 */
package com.alrivik.feature.mellazo2.widget

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.vm.MellaZoHistoryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MellaZoHistoryRefreshView(context: Context) : ConstraintLayout(context) {
    /**
     * Read when each request starts; while it is null no request is made and the response counts
     * as missing.
     */
    var vm: MellaZoHistoryViewModel? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var listView: RecyclerView
    private lateinit var loadingView: MellaZoHistoryLoadingView
    private lateinit var adapter: MellaZoHistoryAdapter

    init {
        val view = View.inflate(context, R.layout.ai_pic2_photo_history_refresh_layout, this)
        refreshLayout = view.findViewById(R.id.ai_pic_history_refresh)
        listView = view.findViewById(R.id.ai_pic_history_list)
        loadingView = view.findViewById(R.id.ai_pic_history_loading)
        adapter = MellaZoHistoryAdapter()
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val childCount = manager.childCount
                val itemCount = manager.itemCount
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                // Every scroll event repeats this check, and only adapter.isLoading() and
                // adapter.hasMore() stop further page requests.
                if (adapter.isLoading() || !adapter.hasMore()) {
                    return
                }
                // Loads when the last attached row is within five of the end; e.g. 10 children
                // from position 25 of 40 gives 35 >= 35, so the next page is requested.
                if (childCount + firstVisibleItemPosition >= itemCount - 5) {
                    requestData(true)
                }
            }
        })
        refreshLayout.setOnRefreshListener {
            startRefresh(this@MellaZoHistoryRefreshView)
        }
    }

    fun reloadData() {
        // Pull-to-refresh stays disabled until the main-thread block of requestData turns it back
        // on, so a pull cannot overlap the first load.
        refreshLayout.isEnabled = false
        loadingView.show()
        requestData()
    }

    fun requestData(isNext: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            // The flag is inverted, so a first load passes true, the same as startRefresh, and a
            // next page passes false.
            val responseDeferred = vm?.requestNextHistoryAsync(!isNext)
            val response = responseDeferred?.await()
            withContext(Dispatchers.Main) {
                refreshLayout.isEnabled = true
                // Only a first load reports failure; a failed next page leaves the current list
                // unchanged.
                if (response?.list == null && !isNext) {
                    loadingView.showFailState()
                }
                // Null entries are dropped too, because null?.status yields null, which never
                // equals "1".
                val list = response?.list?.filter { it?.status == "1" }
                if (list != null) {
                    loadingView.visibility = GONE
                    refreshLayout.visibility = VISIBLE
                    adapter.appendData(list)
                }
                // This also covers a page whose entries all had other statuses and were filtered
                // out.
                if (list != null && list.isEmpty() && !isNext) {
                    loadingView.showEmptyState()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun startRefresh(view: MellaZoHistoryRefreshView) {
            // The preview and the list are shown before the request returns, so the spinner runs
            // over the existing content.
            view.refreshLayout.isRefreshing = true
            view.loadingView.showPreview()
            view.refreshLayout.visibility = VISIBLE
            CoroutineScope(Dispatchers.IO).launch {
                val responseDeferred = view.vm?.requestNextHistoryAsync(true)
                val response = responseDeferred?.await()
                withContext(Dispatchers.Main) {
                    view.refreshLayout.isRefreshing = false
                    // Unlike requestData, any refresh that gets no list shows the failure message.
                    if (response?.list == null) {
                        view.loadingView.showFailState()
                    }
                    val list = response?.list?.filter { it?.status == "1" }
                    if (list != null) {
                        // replaceData swaps the adapter content instead of appending, so a refresh
                        // discards pages loaded by scrolling.
                        view.adapter.replaceData(list)
                        view.refreshLayout.isRefreshing = false
                    }
                    if (list != null && list.isEmpty()) {
                        view.loadingView.showEmptyState()
                    }
                }
            }
        }
    }
}
