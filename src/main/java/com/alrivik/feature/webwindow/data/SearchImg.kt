/*
 * Carries an image search payload in nullable fields: Base64 image data with its path and file
 * type, file history items, string lists and a batch id.
 */
package com.alrivik.feature.webwindow.data

import androidx.annotation.Keep
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem

@Keep
class SearchImg {
    var imageBase64: String? = null
    var imageBase64Path: String? = null

    var imageBase64FileType: String? = null
    var mFileInfos: List<SearchFileHistoryItem>? = null

    var mDeleteIndex: List<String>? = null

    var mThumbnail: List<String>? = null

    var mResourceId: List<String>? = null

    var mBatchId: String? = null
}
