/*
 * Shows search suggestions in a vertical RecyclerView fed by a view model. onQueryChanged passes
 * each non-null query to the view model. While the widget is attached to a window, a coroutine
 * collects the view model's result flow. It pushes each result, with the query current at that
 * moment, into the adapter on the main thread. Attaching starts the collection and detaching
 * cancels it, so the list gets updates only between those two calls.
 */
package com.talvovex.search.suggest

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvovex.search.ASSearchBaseWidget
import com.talvovex.search.SearchArgs
import com.talvovex.search.SearchStateListener
import com.bririlin.kmp_ai_studio.search.vm.AsSearchSugViewmodel
import com.alrivik.feature.mellazo2.tools.func.DimenUtil

import action.ActionHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("ViewConstructor")
class ASSearchSugWidget(context: Context, actionHandler: ActionHandler?, listener: SearchStateListener?, args: SearchArgs?) :
    ASSearchBaseWidget(context, actionHandler, listener, args) {
    /**
     * Uses the default dispatcher, and the view model is built with this same scope, so its work
     * and the collector both run off the main thread.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    private val adapter: SearchSuggestAdapter
    val viewmodel: AsSearchSugViewmodel
    /**
     * Holds the collection started by onAttachedToWindow; it is null before attach and after
     * detach.
     */
    private var collectJob: Job? = null

    init {
        val recycleView = RecyclerView(context)
        adapter = SearchSuggestAdapter(listener)
        viewmodel = AsSearchSugViewmodel(scope)
        val view = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.gravity = Gravity.CENTER_HORIZONTAL
            this.topMargin = DimenUtil.dpInt(9)
        }
        addView(recycleView, view)
        recycleView.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
        recycleView.adapter = adapter
    }

    private fun startCollecting(): Job =
        scope.launch {
            viewmodel.resultFlow.collect {
                // Adapter updates must run on the main thread, so the code switches dispatcher for
                // each emitted result.
                withContext(Dispatchers.Main) {
                    adapter.updateData(it.suggestions, viewmodel.queryFlow.value) {
                        // Blank suggestion text is never promoted.
                        if (!it.isBlank()) {
                            viewmodel.promoteSuggestion(it)
                        }
                    }
                }
            }
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        collectJob = startCollecting()
    }

    override fun onDetachedFromWindow() {
        collectJob?.cancel()
        collectJob = null
        super.onDetachedFromWindow()
    }

    override fun onQueryChanged(query: String?) {
        query?.let { viewmodel.updateQuery(it) }
    }
}
