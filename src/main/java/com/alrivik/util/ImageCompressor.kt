/*
 * Forwards compression calls to one shared ImageCompressor2 instance and builds the search_pic
 * directory path under the private files path.
 */
package com.alrivik.util

import com.alrivik.config.PathConfig

object ImageCompressor {
    private val pathHelper = ImageCompressor2()

    /**
     * 图片压缩
     * @param originPath 原图路径
     * @param quality 压缩质量
     * @return 压缩结果
     */
    fun prepareImage(
        originPath: String, quality: Float, maxSize: Int,
        suffix: String, isAppend: Boolean
    ): ImageCompressor2.CompressResult {
        return pathHelper.compressImage(originPath, quality, maxSize, suffix, isAppend)
    }

    fun getSearchPicDir(): String {
        return "${PathConfig.getPrivateFilesPath()}/search_pic"
    }

}
