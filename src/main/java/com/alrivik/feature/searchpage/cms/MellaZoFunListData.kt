/*
 * Immutable row for one entry in a function list, with id, title, icon and display flags; as a
 * data class it gets value equality and copy.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

@Keep
data class MellaZoFunListData(
    val id: String,
    val title: String,
    val icon: String,
    val showExpandIcon: Boolean,
    val isWebIcon: Boolean = false,
    val isDisable: Boolean = false
)
