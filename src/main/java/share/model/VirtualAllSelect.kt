/*
 * Holds a serializable selection state: flags, a total count, excluded item ids, filter queries,
 * free-form JSON extras, a required first file and the selected items of type T.
 */
package share.model

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property but firstFile has a default, so decoding fills any missing key with that default
 * but fails without firstFile; totalCount and list use the JSON keys virtualTotal and
 * virtualAllSelectItems.
 */
@Serializable
data class VirtualAllSelect<T : Shareable>(
    private val isAllFileSelect: Boolean = false,
    val isVirtualAllSelected: Boolean = false,
    val category: String = "",
    val pfid: String = "",
    @SerialName("virtualTotal")
    val totalCount: Int = 0,
    val excludedItems: List<String> = emptyList(),
    val filterQuery: String = "",
    val extFilterQuery: String = "",
    val extra: Map<String, JsonElement> = emptyMap(),
    val firstFile: FileModel,
    @SerialName("virtualAllSelectItems")
    val list: List<T> = emptyList()
)
