/*
 * Response to a task trigger, carrying prize results in place of a task list.
 */
package com.alrivik.feature.operations.coral

import androidx.annotation.Keep

@Keep
class CoralTaskTriggerResponse : CoralTaskResponse() {
    var data = CoralTaskPrizeListData()
}
