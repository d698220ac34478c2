/*
 * One reward entry with a name, amount, icon and mark, used by tasks and prizes.
 */
package com.alrivik.feature.operations.coral

import androidx.annotation.Keep

@Keep
class CoralTaskRewardItem {
    var name: String = ""
    var amount = 0
    var icon: String = ""
    var mark: String = ""
}
