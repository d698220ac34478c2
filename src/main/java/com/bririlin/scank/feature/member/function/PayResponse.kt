/*
 * Carries a success flag with an optional code and message.
 */
package com.bririlin.scank.feature.member.function

data class PayResponse(
    val success: Boolean,
    val code: Int = 0,
    val message: String? = "success"
)
