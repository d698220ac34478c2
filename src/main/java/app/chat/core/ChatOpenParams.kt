/*
 * Bundles the arguments for opening a chat: biz and agentId fix its identity, while the mutable
 * properties carry optional context, input, launch mode and callbacks.
 */
package app.chat.core

import chatcore.BooleanResponder
import com.alrivik.chat.upload.serivce.UploadStore

data class ChatOpenParams(
    val biz: String,
    val agentId: String?
) {
    var source: String? = null
    var scene: String? = null
    var tag: String? = null
    var extra: String? = null
    var fromHistory: Boolean = false
    var fileData: FileData2? = null
    var inputQuery: InputQuery? = null
    var listener: BooleanResponder? = null
    val timeoutMs = 15 * 1000L //15s
    var launch: Launch = Launch()
    var callback: UploadStore? = null

    /**
     * Equality and hash use only biz and agentId, so two params differing only in source, query or
     * listener compare equal and share a map slot.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatOpenParams) return false

        if (biz != other.biz) return false
        return agentId == other.agentId
    }

    override fun hashCode(): Int {
        var result = biz.hashCode()
        result = 31 * result + (agentId?.hashCode() ?: 0)
        return result
    }
}
