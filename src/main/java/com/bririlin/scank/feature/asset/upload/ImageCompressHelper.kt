/*
 * A singleton that forwards every compression call to an implementation looked up once, when the
 * object is initialized.
 */
package com.bririlin.scank.feature.asset.upload

object ImageCompressHelper : IImageCompressHelper {
    private val imp = getImageCompressHelper()

    override fun compressImageFile(filePath: String, maxFileSize: Long): String {
        return imp.compressImageFile(filePath, maxFileSize)
    }
}
