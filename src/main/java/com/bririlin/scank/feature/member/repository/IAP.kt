/*
 * Carries three nullable string fields, all serializable through kotlinx.serialization.
 */
package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable

@Serializable
data class IAP(
    val isFirst:String?,
    val subTips:String?,
    val tips:String?
)
