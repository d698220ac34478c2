package history

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The commit history of an editor draft as the draft store saves it: the commit the draft is at,
 * the root commit it started from and every commit made since.
 */
@Serializable
data class DraftDocument(
    @SerialName("current_commit_id") val currentCommitId: String,
    @SerialName("root_commit_id") val rootCommitId: String,
    @SerialName("commits") val commits: List<DraftHistoryEntry> = emptyList()
)
