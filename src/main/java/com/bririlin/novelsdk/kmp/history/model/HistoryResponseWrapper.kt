/*
 * Deserializable response envelope in which only data is readable, through getData, which returns
 * null when the payload lacks it.
 */
package com.bririlin.novelsdk.kmp.history.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bririlin.novelsdk.kmp.history.model.RemoteAIHistoryObj")
class HistoryResponseWrapper {
    private var code: Int = 0
    private var data: HistoryData? = null
    private var metadata: Metadata? = null
    private var msg: String? = null
    fun getData() = data
}
