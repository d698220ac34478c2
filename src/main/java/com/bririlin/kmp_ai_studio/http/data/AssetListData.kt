/*
 * Serializable payload pairing an optional counter with an optional SpaceItemContent list.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class AssetListData(
 val taskDoingCounter: Int? = null,
 val list: List<SpaceItemContent>? = null
)
