/*
 * Serializable pair of nullable GP and IAP lists; unlike Activity, neither field has a default
 * value.
 */
package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable

@Serializable
data class CouponInfo(
    val GP: List<GP>?,

    val IAP: List<IAP>?
)
