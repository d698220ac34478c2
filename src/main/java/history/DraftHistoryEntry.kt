package history

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One saved commit of an editor draft: its id, the commit it was made from, the draft's create time
 * and the caller's extra values.
 */
@Serializable
data class DraftHistoryEntry(
    @SerialName("commit_id") val commitId: String,
    @SerialName("parent_id") val parentId: String?,
    @SerialName("create_time") val createTime: String,
    @SerialName("extra") val extra: Map<String, String>? = null
)
