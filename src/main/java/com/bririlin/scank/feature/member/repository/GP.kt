/*
 * Carries six nullable string fields that kotlinx.serialization can encode and decode as one
 * object.
 */
package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable

@Serializable
data class GP(
    val bgImg:String?,
    val expiredAt:String?,
    val instructions:String?,
    val isFirst:String?,
    val tips:String?,
    val totalAmount:String?
)
