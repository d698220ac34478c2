/*
 * Serializable holder of a nullable IdentifyResult list and a nullable total that starts at zero
 * rather than null.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

@Serializable
class QueryIdentifyData {
    var list: List<IdentifyResult>? = null
    var total: Int? = 0
}
