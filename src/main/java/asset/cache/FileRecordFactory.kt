/*
 * Builds a FileRecord from 22 untyped column values, casting each argument to the type expected at
 * its position and passing them in the same order.
 */
package asset.cache

import functions.Mapper22

class FileRecordFactory : Mapper22 {
    override fun invoke(
        id: Any?,
        parent_id: Any?,
        fid: Any?,
        name: Any?,
        type: Any?,
        mime_type: Any?,
        download_addr: Any?,
        local_addr: Any?,
        cache_addr: Any?,
        thumbnail: Any?,
        ext: Any?,
        allow_import_notes: Any?,
        allow_import_tasks: Any?,
        notes_folder_id: Any?,
        notes_label_ids: Any?,
        tasks_group_id: Any?,
        tasks_parent_task_group_id: Any?,
        creator: Any?,
        created_at: Any?,
        file_size: Any?,
        last_sync_time: Any?,
        last_sync_local_path: Any?
    ): Any? {
        // The non-null casts (id, type, file_size and last_sync_time as Long; parent_id, fid and
        // name as String) throw on null or on any other type, while the String? casts accept null
        // but still throw on a non-string value.
        return FileRecord(
            id as Long,
            parent_id as String,
            fid as String,
            name as String,
            type as Long,
            mime_type as String?,
            download_addr as String?,
            local_addr as String?,
            cache_addr as String?,
            thumbnail as String?,
            ext as String?,
            allow_import_notes as String?,
            allow_import_tasks as String?,
            notes_folder_id as String?,
            notes_label_ids as String?,
            tasks_group_id as String?,
            tasks_parent_task_group_id as String?,
            creator as String?,
            created_at as String?,
            file_size as Long,
            last_sync_time as Long,
            last_sync_local_path as String?
        )
    }
}
