/*
 * Serializable record of an order's ids and numeric order and payment statuses; null defaults let
 * absent keys decode.
 */
package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable

@Serializable
data class OrderStatusModel(
    val bizOrderId: String? = null,
    val orderStatus: Int? = null,
    val payStatus: Int? = null,
    val tradeId: String? = null
)
