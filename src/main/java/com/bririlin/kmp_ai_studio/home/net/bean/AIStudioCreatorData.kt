/*
 * Serializable wrapper for the "topicList" field, which stays null when absent.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class AIStudioCreatorData(
    @SerialName("topicList")
    var topicList: ArrayList<AIStudioCreatorTopic>? = null
)
