/*
 * Serializable activity record; every field defaults to null, so keys missing from input decode as
 * null.
 */
package com.bririlin.scank.feature.member.repository

import kotlinx.serialization.Serializable

@Serializable
data class Activity(
    val actId: Int? = null,
    val actImg: String? = null,
    val pertainSubscribe: Boolean? = null,
    val productId: String? = null
)
