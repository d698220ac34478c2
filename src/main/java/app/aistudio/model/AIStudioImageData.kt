/*
 * Holds metadata for one image resource and gives it value semantics: two instances are equal
 * exactly when all nine constructor values match, and hashCode and toString are built from those
 * same values.
 */
package app.aistudio.model

class AIStudioImageData(
    val resourceId: String?,
    val url: String?,
    private val format: String?,
    private val size: Long,
    private val width: Int,
    private val height: Int,
    private val sourceType: Int,
    val isPrivate: Boolean,
    val sourceTemplateId: String?
) {
    /**
     * Mutable and left out of equals, hashCode and toString, so setting it never changes equality
     * and never moves an instance already stored in a hash-based set or map.
     */
    var remark: String? = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AIStudioImageData) return false

        if (resourceId != other.resourceId) return false
        if (url != other.url) return false
        if (format != other.format) return false
        if (size != other.size) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (sourceType != other.sourceType) return false
        if (isPrivate != other.isPrivate) return false
        if (sourceTemplateId != other.sourceTemplateId) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields equals compares, in the same order, with a multiplier of 31; a
        // null string contributes 0, so equal objects always get equal hashes.
        var result = resourceId?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (format?.hashCode() ?: 0)
        result = 31 * result + size.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + sourceType
        result = 31 * result + isPrivate.hashCode()
        result = 31 * result + (sourceTemplateId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AIStudioImageData(resourceId=$resourceId, url=$url, format=$format, " +
                "size=$size, width=$width, height=$height, sourceType=$sourceType, " +
                "private=$isPrivate, sourceTemplateID=$sourceTemplateId)"
    }
}
