/*
 * Holds what an editor opener needs: the item to edit, which is a string or a SearchPhotoItem
 * depending on the opener, plus its edit source, cloud flag, cloud-drive id and preview image.
 * equals and hashCode compare all five fields and handle nulls, so two params with equal fields
 * match as map keys or set members.
 */
package ai.deeplink

class EditOpenParam<T>(
    val item: T,
    val editFrom: String?,
    val isCloud: Boolean,
    val cloudDriveFid: String?,
    val previewImg: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditOpenParam<*>) return false
        if (item != other.item) return false
        if (editFrom != other.editFrom) return false
        if (isCloud != other.isCloud) return false
        if (cloudDriveFid != other.cloudDriveFid) return false
        if (previewImg != other.previewImg) return false
        return true
    }

    override fun hashCode(): Int {
        var result = item?.hashCode() ?: 0
        result = 31 * result + (editFrom?.hashCode() ?: 0)
        result = 31 * result + isCloud.hashCode()
        result = 31 * result + (cloudDriveFid?.hashCode() ?: 0)
        result = 31 * result + (previewImg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ASEOpenParam(item=$item, editFrom=$editFrom, isCloud=$isCloud, cloudDriveFid=$cloudDriveFid, previewImg=$previewImg)"
    }

}
