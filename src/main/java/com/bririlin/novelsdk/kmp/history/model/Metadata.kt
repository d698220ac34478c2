/*
 * Deserializable metadata block that holds only the request id, read from key reqId.
 */
package com.bririlin.novelsdk.kmp.history.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Metadata {
    @SerialName("reqId")
    private var reqId: String? = null
}
