/*
 * Serializable response holding the shared code and msg, plus optional creator data that defaults
 * to null.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import kotlinx.serialization.Serializable

@Serializable
data class TopicList(
    override val code: Int,
    override val msg: String,
    val data: AIStudioCreatorData? = null
) : AIStudioResponse()
