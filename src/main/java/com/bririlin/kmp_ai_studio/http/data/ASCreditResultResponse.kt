/*
 * Holds a credit result reply as a serializable subtype of AIStudioResponse; data falls back to
 * null when the input omits it.
 */
package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.credit.ASCreditResultData
import kotlinx.serialization.Serializable

@Serializable
data class ASCreditResultResponse(
    override val code: Int,
    override val msg: String,
    val data: ASCreditResultData? = null
) : AIStudioResponse()
