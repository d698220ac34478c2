/*
 * Decodes a reply whose optional payload is SearchSuggestResults; without SerialName, the property
 * names serve as JSON keys.
 */
package com.bririlin.kmp_ai_studio.http.data

import app.search4.SearchSuggestResults
import kotlinx.serialization.Serializable

/**
 * A reply without a data key decodes with data set to null.
 */
@Serializable
data class AsSearchSuggestResponse(
    override val code: Int,
    override val msg: String,
    val data: SearchSuggestResults? = null,
) : AIStudioResponse()
