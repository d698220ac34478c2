/*
 * Serializable wrapper for raw CMS multi-data JSON, exposing its items array.
 */
package com.bririlin.kmp.base.cms

import kotlinx.serialization.json.JsonArray

@kotlinx.serialization.Serializable
data class CmsOriginData(
    val items: JsonArray?
)
