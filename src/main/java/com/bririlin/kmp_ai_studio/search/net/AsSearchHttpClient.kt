package com.bririlin.kmp_ai_studio.search.net

import com.bririlin.kmp_ai_studio.http.data.ASSearchListResponse

/**
 * Entry point of the search api for the result pages: one page of search results for a query and
 * search type ("" mixed, "user", "article"), continuing after snapshotId when it is given.
 */
internal object AsSearchHttpClient {
    suspend fun submitSearch(
        query: String?,
        searchType: String?,
        snapshotId: String?,
        showArticles: Boolean,
        limit: Int
    ): ASSearchListResponse =
        submitSearchBody(query, searchType.orEmpty(), snapshotId.orEmpty(), showArticles, limit)
}
