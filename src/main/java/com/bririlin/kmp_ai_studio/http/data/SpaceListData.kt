/*
 * A serializable payload pairing a SpaceItem list with a counter; both fields are mutable and
 * nullable.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class SpaceListData(
    var taskDoingCounter: Int? = null,
    var list: List<SpaceItem>? = null
)
