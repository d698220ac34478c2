/*
 * One prize outcome: whether it was won, an error code, and the reward item and type.
 */
package com.alrivik.feature.operations.coral

import androidx.annotation.Keep

@Keep
class CoralTaskPrize {
    var win = false
    var errorCode = ""
    var rewardItem = CoralTaskRewardItem()
    var rewardType = ""
}
