/*
 * Declares a single operation: compress the image at filePath within maxFileSize and return a
 * String.
 */
package com.bririlin.scank.feature.asset.upload

/**压缩图片工具*/
interface IImageCompressHelper {
    fun compressImageFile(filePath: String, maxFileSize: Long): String
}
