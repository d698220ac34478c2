/*
 * Pairs an index with an entry string; @Keep shields it from shrinking.
 */
package com.alrivik.feature.bookmarkhis.bookmarkhistorymerge

import androidx.annotation.Keep

@Keep
data class BookmarkHistoryParam(
    val index: Int,
    val entry: String
)
