/*
 * Mutable serializable record for one identified asset, encoded into JSON by the converters in
 * IdentifyResultKt.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys decode to 0 or null.
 */
@Serializable
data class IdentifyResult(
    var category: Int? = 0,
    var createTime: Long? = 0,
    var ext: String? = null,
    var fid: String? = null,
    var fileType: String? = null,
    var fileUrl: String? = null,
    var secondFileUrl: String? = null,
    var name: String? = null,
    var pid: String? = null,
    var source: String? = null,
    var updateTime: Long? = 0,
    var riskType: Int? = 0,
    var type: Int? = 0,
)
