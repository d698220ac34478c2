/*
 * Holds one membership product decoded by kotlinx.serialization; each property is nullable and
 * defaults to null, so any missing key decodes as null instead of failing.
 */
package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable

/**
 * As a data class, two products with identical field values compare equal and can be copied with
 * single fields changed.
 */
@Serializable
data class Commodity(
    val actBanner: String? = null,
    val bizId: String? = null,
    val currency: String? = null,
    val desc: String? = null,
    val period: String? = null,
    val isFreeze: Boolean? = null,
    val isHave: Boolean? = null,
    val isNUActivity: Boolean? = null,
    val isSubscribe: Boolean? = null,
    val isTrail: Boolean? = null,
    val trialDayNum: Int? = null,
    val name: String? = null,
    val originalAmount: Double? = null,
    val productId: String? = null,
    val subTips: String? = null,
    val tips: String? = null,
    val payTips: String? = null,
    val totalAmount: Double? = null
)
