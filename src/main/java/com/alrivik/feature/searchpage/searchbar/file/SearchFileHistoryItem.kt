/*
 * Plain data record of a file's URL, resource id, access URL, status and aspect ratio.
 */
package com.alrivik.feature.searchpage.searchbar.file

import androidx.annotation.Keep

@Keep
data class SearchFileHistoryItem(
    val fileUrl: String?,
    val resourceId: String?,
    var accessUrl: String?,
    var status: String? = "",
    val aspectRatio: Float? = 1f
)
