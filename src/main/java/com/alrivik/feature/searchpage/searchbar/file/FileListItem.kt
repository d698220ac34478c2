package com.alrivik.feature.searchpage.searchbar.file

import androidx.annotation.Keep

/**
 * 文件列表项实体类
 */
@Keep
data class FileListItem(
    val filepath: String,
    val title: String,
    val format: String,
    val fileType: String,
    val filesize: Int
)
