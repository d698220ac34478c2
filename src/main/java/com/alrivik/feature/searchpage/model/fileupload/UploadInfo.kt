package com.alrivik.feature.searchpage.model.fileupload

import app.velvavio.SearchFileItem

/**
 * Upload metadata for one file item. Every field except index is fixed at construction.
 */
class UploadInfo(
    private val fileItem: SearchFileItem,
    private var index: Int,
    private val name: String,
    private val md5: String,
    private val sha256: String,
    private val size: Long,
    splitList: List<SplitPart>,
    splitOffset: Long = 0,
    fileOffset: Long = 0,
    uploadType: String = fileItem.ossKey,
    type: String = fileItem.iconName
) {
    private val splitOffset: Long
    private val fileOffset: Long

    private val filePath: String
    private val splitList: List<SplitPart>
    private val uploadType: String
    private val type: String

    init {
        this.splitOffset = splitOffset
        this.fileOffset = fileOffset
        // The path is copied from the item once at construction, so later changes on the item are
        // not seen here.
        this.filePath = fileItem.filePath
        this.splitList = splitList
        this.uploadType = uploadType
        this.type = type
    }

    fun getFileItem(): SearchFileItem {
        return fileItem
    }

    fun getFilePath(): String {
        return filePath
    }

    fun getIndex(): Int {
        return index
    }

    fun getMd5(): String {
        return md5
    }

    fun getName(): String {
        return name
    }

    fun getFileOffset(): Long {
        return fileOffset
    }

    fun getSplitOffset(): Long {
        return splitOffset
    }

    fun getSha256(): String {
        return sha256
    }

    fun getSize(): Long {
        return size
    }

    fun getSplitList(): List<SplitPart> {
        return splitList
    }

    fun getType(): String {
        return type
    }

    fun getUploadType(): String {
        return uploadType
    }

    fun setIndex(index: Int) {
        this.index = index
    }

    override fun toString(): String {
        return "SearchFileUploadInfo(name='" + name + '\'' + ", index=" + index + ')'
    }
}
