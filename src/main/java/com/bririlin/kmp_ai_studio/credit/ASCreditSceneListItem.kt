/*
 * Serializable record pairing a scene with its consumed amount; both fields optional.
 */
package com.bririlin.kmp_ai_studio.credit

import kotlinx.serialization.Serializable

@Serializable
data class ASCreditSceneListItem(
    val scene: String? = null,
    val consumeAmount: Long? = null
)
