/*
 * Records the outcome of an image compression: whether it worked, the output path, whether EXIF
 * was copied, and the image size at three stages.
 */
package app.chat.core

import android.util.Size

/**
 * Every size defaults to 0x0 rather than null, so a partly filled result still compares and hashes
 * without null checks.
 */
data class CompressResult(
    var success: Boolean = false,
    var compressPath: String? = null,
    var exifCopySuccess: Boolean = false,
    var originSize: Size = Size(0, 0),
    var decodeSize: Size = Size(0, 0), //解码出来的 bitmap 尺寸
    var scaleSize: Size = Size(0, 0),//scale 以后的尺寸
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompressResult) return false

        if (success != other.success) return false
        if (compressPath != other.compressPath) return false
        if (exifCopySuccess != other.exifCopySuccess) return false
        if (originSize != other.originSize) return false
        if (decodeSize != other.decodeSize) return false
        if (scaleSize != other.scaleSize) return false

        return true
    }

    override fun hashCode(): Int {
        // 1231 and 1237 are the values java.lang.Boolean.hashCode gives for true and false; each
        // later field is folded in with the multiply-by-31 step.
        var result = if (success) 1231 else 1237
        result = 31 * result + (compressPath?.hashCode() ?: 0)
        result = 31 * result + if (exifCopySuccess) 1231 else 1237
        result = 31 * result + originSize.hashCode()
        result = 31 * result + decodeSize.hashCode()
        result = 31 * result + scaleSize.hashCode()
        return result
    }
}
