/*
 * Decodes a reply carrying code, msg and an optional MellaZoGenerateData2 payload, keyed by
 * property names.
 */
package com.bririlin.kmp_ai_studio.http.data

import app.mellazo.MellaZoGenerateData2
import kotlinx.serialization.Serializable

/**
 * A reply without a data key decodes with data set to null.
 */
@Serializable
data class MellaZoGenerateResponse(
    override val code: Int,
    override val msg: String,
    val data: MellaZoGenerateData2? = null,
) : AIStudioResponse()
