/*
 * Holds metadata for one video resource plus some mutable state; equality and hashing rest only on
 * the eight constructor values.
 */
package app.aistudio.model

class AIStudioVideoData (
    val resourceId: String?,
    val thumbUrl: String?,
    val url: String?,
    private val format: String?,
    private val size: Long,
    private val width: Int,
    private val height: Int,
    val duration: Long
) {
    /**
     * progress, isReady and extraInfo are mutable and left out of equals and hashCode, so updating
     * them keeps an instance's equality and hash unchanged, even while it sits in a set or map.
     */
    var progress = 0L
    var isReady = false
    var extraInfo: String? = ""

    /** A local, non-network source: the publish flow sets it as the ready flag. */
    var isLocal: Boolean
        get() = isReady
        set(value) { isReady = value }

    /**
     * Because isLocal reads and writes isReady, it plays no part here either; two instances that
     * differ only in readiness compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AIStudioVideoData) return false

        if (resourceId != other.resourceId) return false
        if (thumbUrl != other.thumbUrl) return false
        if (url != other.url) return false
        if (format != other.format) return false
        if (size != other.size) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (duration != other.duration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resourceId?.hashCode() ?: 0
        result = 31 * result + (thumbUrl?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + duration.hashCode()
        return result
    }

    /**
     * The output omits progress, isReady, isLocal and extraInfo, so logs show only the constructor
     * values.
     */
    override fun toString(): String {
        return "AIStudioVideoData(resourceId=$resourceId, thumbUrl=$thumbUrl, url=$url, " +
                "format=$format, size=$size, width=$width, height=$height, duration=$duration)"
    }
}
