package asset.cache

/**
 * One row of the file table, as FileRecordFactory builds it from its 22 columns. The non-null fields are the ones
 * the factory casts without `?`.
 */
data class FileRecord(
    val id: Long,
    val parentId: String,
    val fid: String,
    val name: String,
    val type: Long,
    val mimeType: String?,
    val downloadAddr: String?,
    val localAddr: String?,
    val cacheAddr: String?,
    val thumbnail: String?,
    val ext: String?,
    val allowImportNotes: String?,
    val allowImportTasks: String?,
    val notesFolderId: String?,
    val notesLabelIds: String?,
    val tasksGroupId: String?,
    val tasksParentTaskGroupId: String?,
    val creator: String?,
    val createdAt: String?,
    val fileSize: Long,
    val lastSyncTime: Long,
    val lastSyncLocalPath: String?
)
