/*
 * Pair of per-day progress and target counts held by each task.
 */
package com.alrivik.feature.operations.coral

import androidx.annotation.Keep

@Keep
class CoralTaskDayTimes {
    var progress = 0
    var target = 0
}
