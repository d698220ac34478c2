/*
 * Wraps the meta_data JSON object that carries a message's media lists.
 */
package com.bririlin.kmp_ai_studio.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class Message {
    @SerialName("meta_data")
    var metaData: MetaData? = null
}
