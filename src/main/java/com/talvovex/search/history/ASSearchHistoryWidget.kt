/*
 * Shows the search history as an expandable flow of item widgets under a title row with delete and
 * done actions. The view model supplies the history list through a flow, and each emission sets
 * the title row's visibility and replaces the flow layout's data while keeping its expand state. A
 * boolean flow tracks delete mode: a change swaps the action labels, and while the mode is on,
 * item taps do not start a search. Texts that arrive on the event bus are added to history, and
 * loadHistory is requested only after both collectors have been launched.
 */
package com.talvovex.search.history

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.search4.SearchHistory
import com.talvovex.eventbus.AsEventBus
import com.talvovex.eventbus.AsEventListener
import com.talvovex.eventbus.EventNameGenerator
import com.talvovex.search.ASSearchBaseWidget
import com.talvovex.search.SearchArgs
import com.talvovex.search.SearchStateListener
import com.talvovex.search.SearchStatReporter
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import action.ActionHandler
import com.bririlin.kmp_ai_studio.search.vm.SearchHistoryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

@SuppressLint("ViewConstructor", "InflateParams")
class ASSearchHistoryWidget(
    context: Context,
    secretKey: ActionHandler?,
    secretKey1: SearchStateListener?,
    secretKey2: SearchArgs?
) : ASSearchBaseWidget(context, secretKey, secretKey1, secretKey2), AsEventListener<Any?> {

    /**
     * Delete-mode flag that starts false. As a state flow it gives its collector the initial
     * value, so the normal-mode labels are applied at start-up.
     */
    private val latestMode = MutableStateFlow(false)
    /**
     * Collectors run on this background scope and switch to the main thread before they touch any
     * view.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    private val contentView = LayoutInflater.from(context)
        .inflate(R.layout.ai_studio_ugc_search_history_layout, null, false)
    private val titleContainer by lazy {
        contentView.findViewById<View>(R.id.history_title_container)
    }
    private val historyTitleTv by lazy {
        contentView.findViewById<AppCompatTextView>(R.id.history_title_tv)
    }
    private val historyDelTv by lazy {
        contentView.findViewById<AppCompatTextView>(R.id.history_del_tv)
    }
    private val historyDoneTv by lazy {
        contentView.findViewById<AppCompatTextView>(R.id.history_done_tv)
    }
    private val viewModel by lazy {
        HistoryViewModelFactory().invoke() as SearchHistoryViewModel
    }
    private val historyFlowLayout by lazy {
        contentView.findViewById<ExpandableFlowLayout<SearchHistory>>(R.id.history_rv)
    }

    init {
        addView(contentView)
        with(historyFlowLayout) {
            itemViewProvider = { history -> createHistoryItem(this, history) }
            onItemViewClick = { history -> onItemClick(history) }
            arrowViewProvider = HistoryArrowViewFactory(this@ASSearchHistoryWidget)
            expandedMaxLines = 6
            collapsedMaxLines = 3
        }
        historyTitleTv.setTextColor(ResourceUtil.getColor("Text_Black"))
        historyDoneTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        historyDelTv.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        // Registers under the same event name that onEvent later compares against.
        AsEventBus.getOrCreateBus<Any?>(EventNameGenerator.INSTANCE.getEventName()).register(this)
        scope.launch {
            // Each mode change is applied on the main thread because it changes view visibility
            // and text.
            latestMode.collect { mode -> withContext(Dispatchers.Main) { obverseDelState(mode) } }
        }
        val historyFlow = viewModel.historyFlow
        scope.launch {
            historyFlow.collect { history ->
                withContext(Dispatchers.Main) {
                    // With no history, the title row is hidden, and its delete actions go with it.
                    if (history.isEmpty()) {
                        titleContainer.visibility = View.GONE
                    } else {
                        titleContainer.visibility = View.VISIBLE
                    }
                    // Keep the current expand state across data updates
                    val expanded = historyFlowLayout.isExpanded()
                    historyFlowLayout.setDatas(history)
                    historyFlowLayout.setExpanded(expanded)
                }
            }
        }
        viewModel.loadHistory()
        historyDoneTv.setOnClickListener { onDoneClick(it) }
        historyDelTv.setOnClickListener { onDeleteToggle(it) }
    }

    private fun obverseDelState(deleteMode: Boolean) {
        if (deleteMode) {
            historyDoneTv.visibility = View.VISIBLE
            // In delete mode the delete button becomes the clear-all action, and Done appears so
            // the user can leave the mode.
            historyDelTv.setText("删除全部")
        } else {
            historyDoneTv.visibility = View.GONE
            historyDelTv.setText("删除")
        }
    }

    private fun createHistoryItem(
        flowLayout: ExpandableFlowLayout<SearchHistory>,
        history: SearchHistory
    ): AsSearchHistoryItemWidget =
        AsSearchHistoryItemWidget(flowLayout.context).apply {
            setup(history)
            // The delete icon's visibility comes from the mode at creation time, so items built
            // while delete mode is on show it.
            setDelVisible(latestMode.value)
            setOnDelListener { item -> onItemDelete(item) }
        }

    private fun onDeleteToggle(view: View) {
        // A second press in delete mode clears everything. It first leaves delete mode through
        // onDoneClick, then asks the view model to clear and reports the click.
        if (latestMode.value) {
            // Turn off delete mode and remove all history
            onDoneClick(view)
            viewModel.clearHistory()
            SearchStatReporter.clickHistoryClear()
        } else {
            // Turn on delete mode
            latestMode.value = true
            // Entering delete mode hides the arrow and forces the list open so every item can be
            // reached, then enables the items.
            historyFlowLayout.setArrowShown(false)
            historyFlowLayout.setExpanded(true)
            historyFlowLayout.setItemsEnabled(true)
        }
    }

    private fun onItemDelete(history: SearchHistory) {
        viewModel.removeHistory(history.key)
    }

    private fun onItemClick(history: SearchHistory) {
        if (!latestMode.value) {
            // Outside delete mode a tap passes the history text to the action callback with tab
            // index 1. In delete mode, taps are ignored.
            actionCallback?.onTabSelected(1, history.text)
            SearchStatReporter.clickHistory()
        }
    }

    private fun onDoneClick(view: View) {
        // Turn off delete mode
        latestMode.value = false
        historyFlowLayout.setArrowShown(true)
        historyFlowLayout.setItemsEnabled(false)
    }

    public override fun onActiveChanged(isActive: Boolean) {
        if (isActive) {
            SearchStatReporter.exposePage()
        }
    }

    public override fun onTextChanged(text: String?) {}

    public override suspend fun onEvent(eventName: String, data: Any?): Unit {
        val text = data as String
        // Only events under the registered name add the text to history.
        if (eventName == EventNameGenerator.INSTANCE.getEventName()) {
            viewModel.addHistory(text)
        }
        return Unit
    }
}
