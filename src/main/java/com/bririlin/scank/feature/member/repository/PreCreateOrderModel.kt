/*
 * Serializable value holder for an order's ids, payment details, token and redirect URL, every
 * field optional.
 */
package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so a payload missing any key still decodes and leaves that
 * property null.
 */
@Serializable
data class PreCreateOrderModel(
    val bizOrderId: String? = null,
    val commodityExt: String? = null,
    val created: Boolean? = null,
    val free: Boolean? = null,
    val redirectUrl: String? = null,
    val thirdPayInfo: String? = null,
    val token: String? = null,
    val tradeId: String? = null,
)
