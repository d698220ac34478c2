/*
 * Serializable value pairing a nullable key with its nullable count, with no logic of its own.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

@Serializable
data class QueryDetailV0(
    val key: String?,
    val count: Int?
)
