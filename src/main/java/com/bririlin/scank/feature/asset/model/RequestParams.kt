/*
 * Holds mutable request fields, each defaulting to zero or null, for kotlinx serialization.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

@Serializable
class RequestParams(
    var business: Int = 0,
    var type: Int = 0,
    var name: String? = null,
    var category: Int = 0,
    var source: String? = null,
    var ext: String? = null,
    var picList: List<IdentifyItem>? = null,
)
