/*
 * Serializable history payload with a finish flag and an item list, both writable only through
 * deserialization, defaulting to true and empty.
 */
package com.bririlin.novelsdk.kmp.history.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.novelsdk.kmp.history.model.Data")
class HistoryData {
    var isFinish: Boolean = true
        private set

    var history: List<HistoryItem> = emptyList()
        private set
}
