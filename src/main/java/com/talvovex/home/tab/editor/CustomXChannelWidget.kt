package com.talvovex.home.tab.editor

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.tab.TabItem
import com.talvovex.home.tab.editor.card.ASHomeEditorBannerEntryCard
import com.talvovex.home.tab.editor.card.GridSpacingItemDecoration
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xchannel.XChannelWidget
import com.talvovex.xlist.XAbsListWidgetBase
import com.talvovex.xlist.XTriggerType
import com.talvovex.xlist.base.ExGridLayoutManager
import com.talvovex.xlist.base.HeaderSpanSizeLookup
import action.ActionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.card.factory.ItemModel
import channelload.LoadResult
import kotlin.math.abs

/**
 * List widget of the editor tab.
 * It shows the items in a grid below a banner header, manages the empty state,
 * and handles touch events to differentiate between horizontal swipes and vertical scrolls.
 */
class CustomXChannelWidget(
    context: Context,
    observer: ActionHandler,
    config: XChannelConfig,
) : XChannelWidget(context, observer, config) {
    private var touchStartX = 0f
    private var touchStartY = 0f
    private var isHorizontalSwipe = false
    private var hasBanner = false
    
    private lateinit var mHeader: ASHomeEditorBannerEntryCard

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded(
        refresh: Boolean,
        addedCount: Int,
        transResult: LoadResult?,
        ext: Map<String, Any?>?
    ) {
        super.onDataLoaded(refresh, addedCount, transResult, ext)
        
        // Update the global store with the latest list of items for cross-component access.
        EditorItemStore.replaceItems(dataSource.items)
        
        // The empty view appears only when there are no items and the banner is on; hasBanner
        // holds the last toggleShowToDo value.
        val isListEmpty = dataSource.items.isEmpty() && hasBanner
        if (isListEmpty) {
            mHeader.emptyView.setVisibility(View.VISIBLE)
        } else {
            mHeader.emptyView.visibility = View.GONE
        }
        // custom footer behavior, show footer only if the list has more than 6 items.
        if (dataSource.items.size > 6) {
            // The footer shows at 7 or more items; INVISIBLE keeps its layout space, unlike GONE.
            listLayout.setFooterVisible(View.VISIBLE)
        } else {
            listLayout.setFooterVisible(View.INVISIBLE)
        }

    }

    override fun handleAction(
        id: Int,
        params: Map<Any, Any>?,
        result: Map<Any, Any>?
    ): Boolean {
        // Remove the card from the list when action 14 is received.
        if (id == 14 && result != null) {
            val cardData = result.get("carddata") as? ItemModel
            // The index is read before the coroutine runs; -1 skips removal, but an empty list
            // still triggers a reload below.
            val position = dataSource.indexOf(cardData)
            CoroutineScope(Dispatchers.Main).launch {
                if (position >= 0) {
                    dataSource.remove(cardData)
                    try {
                        if (position >= 0) {
                            listWidget.adapter.notifyItemRangeRemoved(position, 1) 
                        } else {
                            listWidget.notifyDataChanged()
                        }
                    } catch (e: Exception) {}

                    mHeader.loadDraftCount()
                    EditorItemStore.items.remove(cardData)
                }
                // Removing the last card makes this a manual refresh, so the list reloads instead
                // of staying empty.
                if (dataSource.items.isEmpty()) {
                    requestData(true, null, XTriggerType.Manual)
                }
            }
        }
        // Action 14 still reaches the superclass, and this method always returns its result.
        return super.handleAction(id, params, result)
    }

    // Override to track the visibility of the header/banner.
    override fun toggleShowToDo(showToDo: Boolean) {
        super.toggleShowToDo(showToDo)
        hasBanner = showToDo
    }

    override fun initListWidget() {
        super.initListWidget()
        // Set up a grid layout for the list.
        val layoutManager = ExGridLayoutManager(getContext(), 3)
        layoutManager.setSpanSizeLookup(
            HeaderSpanSizeLookup(
                listWidget.wrapperAdapter,
                layoutManager.spanCount
            )
        )
        layoutManager.setAutoMeasureEnabled(true)
        listWidget.recyclerView.setLayoutManager(layoutManager)
        // The spacing decoration uses the same column count, 3, as the layout manager.
        listWidget.recyclerView.addItemDecoration(GridSpacingItemDecoration(3))
    }

    override fun isDataEmpty(): Boolean {
            val item = dataSource.getItemAt(0)
            // A placeholder card at position 0 counts as empty data even though the list holds an
            // item.
            return if (ASHomeUtil.isPlaceholderCard(item)) true else super.isDataEmpty()
        }


    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // record start point for horizontal swipe
                touchStartX = event.x
                touchStartY = event.y
                isHorizontalSwipe = false
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(event.x - touchStartX)
                val deltaY = abs(event.y - touchStartY)
                // Once a move leans more horizontal than vertical, the flag stays set until the
                // next ACTION_DOWN, so the rest of that gesture is not intercepted; for example,
                // 30 px across and 10 px down counts as horizontal, while equal deltas count as
                // vertical.
                if (isHorizontalSwipe || deltaX > deltaY) {
                    isHorizontalSwipe = true
                    // if horizontal swipe detected, do not intercept touch event
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // if horizontal swipe detected, do not handle touch event
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                if (isHorizontalSwipe) {
                    // Returning false on ACTION_MOVE leaves the move unconsumed by this view.
                    return false // let parent layout handle horizontal scroll
                }
            }
        }

        return super.onTouchEvent(event)
    }

    /**
     * This must run before onDataLoaded or an action 14 removal, which read mHeader; until then
     * the lateinit access throws.
     */
    fun setHeaderView(view: ASHomeEditorBannerEntryCard, params: ViewGroup.LayoutParams) {
        this.mHeader = view
        val listWidget = listWidget
        if (view != null) {
            view.setLayoutParams(params)
            listWidget.wrapperAdapter.addHeaderView(view)
        }
    }

    /**
     * Refreshes the list for a newly selected tab.
     */
    fun refreshForTab(index: Int, tabItem: TabItem) {
        dataSource.clear()
        dataSource.refreshData()

        if (dataSource.items.size > 6) {
            listLayout.setFooterVisible(View.VISIBLE)
        } else {
            listLayout.setFooterVisible(View.INVISIBLE)
        }
        listWidget.setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Push_Up)
        // This passes refresh true and the whole list size, so the shared store and empty view are
        // updated as after a load.
        onDataLoaded(true, dataSource.wholeList.size, null, null)
        onLoadFinished(true, null)
        // Footer visibility is set again after onDataLoaded and onLoadFinished so this check has
        // the last word.
        if (dataSource.items.size > 6) {
            listLayout.setFooterVisible(View.VISIBLE)
        } else {
            listLayout.setFooterVisible(View.INVISIBLE)
        }
    }
}
