/*
 * Immutable title and toolId pair; callers may leave toolId out and give only title.
 */
package com.alrivik.feature.bookmarkhis.history.search.model

import androidx.annotation.Keep

@Keep
data class InputHistoryToolData(
    val toolId: String = "",
    val title: String,
)
