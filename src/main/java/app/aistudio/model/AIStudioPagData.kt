/*
 * Holds a template reference with a thumbnail URL, an encoded string and content text, and gives
 * it value equality and hashing over all four fields.
 */
package app.aistudio.model

class AIStudioPagData (
    val thumbUrl: String?,
    private val templateId:String?,
    val encodeString: String,
    val pagContent:String?
) {
    /**
     * The no-argument form fills every field with an empty string, so such instances equal each
     * other but not instances built with nulls.
     */
    constructor() : this("", "", "", "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AIStudioPagData) return false

        if (thumbUrl != other.thumbUrl) return false
        if (templateId != other.templateId) return false
        if (encodeString != other.encodeString) return false
        if (pagContent != other.pagContent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = thumbUrl?.hashCode() ?: 0
        result = 31 * result + (templateId?.hashCode() ?: 0)
        result = 31 * result + encodeString.hashCode()
        result = 31 * result + (pagContent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AIStudioPagData(thumbUrl=$thumbUrl, templateId=$templateId, encodeString=$encodeString, pag_content=$pagContent)"
    }
}
