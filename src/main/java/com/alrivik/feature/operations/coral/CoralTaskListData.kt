/*
 * Payload of a task query: a timestamp and the task list, empty by default.
 */
package com.alrivik.feature.operations.coral

import androidx.annotation.Keep

@Keep
class CoralTaskListData {
    var timestamp: Long = 0
    var values: List<CoralTask> = emptyList()
}
