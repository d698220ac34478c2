/*
 * Pairs a file's data with the Deferred that yields its upload result. Equality, hashing and text
 * cover both fields, so two entries match only when both the data and the Deferred compare equal.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFileData
import kotlinx.coroutines.Deferred

class TaskFuture(
    val data: UploadFileData,
    val future: Deferred<UploadResult>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskFuture) return false

        if (data != other.data) return false
        if (future != other.future) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        result = 31 * result + future.hashCode()
        return result
    }

    override fun toString(): String {
        return "TaskFuture(data=$data, future=$future)"
    }
}
