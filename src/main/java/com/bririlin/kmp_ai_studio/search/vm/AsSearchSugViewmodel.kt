package com.bririlin.kmp_ai_studio.search.vm

import com.bririlin.kmp_ai_studio.search.bean.AsSearch
import com.bririlin.kmp_ai_studio.search.net.suggestBody
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Search suggestions for the query being typed: every new query cancels the request still running
 * for the previous one and asks the suggest api; the newest answer is published on resultFlow
 * (a blank query answers an empty list without a request). promoteSuggestion records the query a
 * suggestion was picked for in the search history.
 */
class AsSearchSugViewmodel(private val scope: CoroutineScope) {

    private val queryState = MutableStateFlow("")
    val queryFlow: StateFlow<String> = queryState

    private val resultState = MutableStateFlow(AsSearchSuggestData())
    val resultFlow: StateFlow<AsSearchSuggestData> = resultState

    private val history by lazy { SearchHistoryViewModel() }
    private var version = 0L

    init {
        scope.launch {
            queryState.collectLatest { query: String ->
                val list: List<AsSearch> = if (query.isBlank()) {
                    emptyList()
                } else {
                    try {
                        suggestBody(query).data?.results ?: emptyList()
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        emptyList()
                    }
                }
                version++
                resultState.value = AsSearchSuggestData(query, list, version)
            }
        }
    }

    fun updateQuery(query: String) {
        queryState.value = query
    }

    fun promoteSuggestion(query: String) {
        history.addHistory(query)
    }
}
