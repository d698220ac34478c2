/*
 * Response to a task query; tasks reads the list directly from data.values.
 */
package com.alrivik.feature.operations.coral

import androidx.annotation.Keep

@Keep
class CoralTaskQueryResponse : CoralTaskResponse() {
    var data = CoralTaskListData()

    val tasks: List<CoralTask>
        get() = data.values
}
