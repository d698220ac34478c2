/*
 * Describes one file to upload by wrapping its UploadFileData with path, name, MD5, suffix and
 * size, and compares as a value over all six fields.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFileData

class UploadData(
    val data: UploadFileData,
    // 存储上传的文件路径
    val filePath: String,
    // 文件名
    private val fileName: String?,
    // 文件的md5
    val fileMD5: String?,
    // 文件后缀名
    val suffixType: String?,
    // 文件大小
    val fileSize: Long?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadData) return false

        if (data != other.data) return false
        if (filePath != other.filePath) return false
        if (fileName != other.fileName) return false
        if (fileMD5 != other.fileMD5) return false
        if (suffixType != other.suffixType) return false
        if (fileSize != other.fileSize) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields in declaration order with multiplier 31, counting a null field as 0,
        // which keeps hashes consistent with equals.
        var result = data.hashCode()
        result = 31 * result + filePath.hashCode()
        result = 31 * result + (fileName?.hashCode() ?: 0)
        result = 31 * result + (fileMD5?.hashCode() ?: 0)
        result = 31 * result + (suffixType?.hashCode() ?: 0)
        result = 31 * result + (fileSize?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UploadData(data=$data, filePath=$filePath, fileName=$fileName, fileMD5=$fileMD5, suffixType=$suffixType, fileSize=$fileSize)"
    }
}
