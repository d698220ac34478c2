/*
 * Payload of a trigger response: a state, a timestamp, the current task and its prizes.
 */
package com.alrivik.feature.operations.coral

import androidx.annotation.Keep

@Keep
class CoralTaskPrizeListData {
    var state = 0
    var timestamp: Long = 0

    var curTask = CoralTask()
    var prizes: List<CoralTaskPrize> = emptyList()
}
