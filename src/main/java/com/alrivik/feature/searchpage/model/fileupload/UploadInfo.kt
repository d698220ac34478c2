/*
 * Describes one file to upload: its item, batch index, name, MD5, SHA-256, size, split parts, two
 * offsets and two type strings. uploadType and type default to the item's ossKey and iconName, and
 * filePath is copied from the item at construction. Only index can change, which buildUploadInfo
 * does when an item is reused.
 */
package com.alrivik.feature.searchpage.model.fileupload

import app.velvavio.SearchFileItem

/**
 * Each property getter is renamed with JvmName so the explicit getX and setIndex methods below can
 * use the plain JVM names without a signature clash.
 */
class UploadInfo(
    @get:JvmName("fileItemValue") val fileItem: SearchFileItem,
    @get:JvmName("indexValue") @set:JvmName("indexValueSet") var index: Int,
    @get:JvmName("nameValue") val name: String,
    @get:JvmName("md5Value") val md5: String,
    @get:JvmName("sha256Value") val sha256: String,
    @get:JvmName("sizeValue") val size: Long,
    splitList: List<SplitPart>,
    splitOffset: Long = 0,
    fileOffset: Long = 0,
    uploadType: String = fileItem.ossKey,
    type: String = fileItem.iconName
) {
    @get:JvmName("splitOffsetValue") val splitOffset: Long
    @get:JvmName("fileOffsetValue") val fileOffset: Long

    @get:JvmName("filePathValue") val filePath: String
    @get:JvmName("splitListValue") val splitList: List<SplitPart>
    @get:JvmName("uploadTypeValue") val uploadType: String
    @get:JvmName("typeValue") val type: String

    init {
        this.splitOffset = splitOffset
        this.fileOffset = fileOffset
        // The path string is read once here, so a later change to the item's filePath is not
        // reflected.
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

    /**
     * Shows only name and index.
     */
    override fun toString(): String {
        return "SearchFileUploadInfo(name='" + name + '\'' + ", index=" + index + ')'
    }
}
