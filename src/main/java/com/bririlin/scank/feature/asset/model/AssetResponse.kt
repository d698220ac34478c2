/*
 * Serializable asset list response holding items, total and real counts, and QueryDetailV0 lists
 * for source, import channel and usage; every field defaults to null.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

@Serializable
data class AssetResponse(
    // 资产列表
    var list: List<AssetItem>? = null,
    var total: Int? = null,
    // 实际数量
    var realSize: Int? = null,
    // 数据来源
    var source: List<QueryDetailV0>? = null,
    // 资产导入渠道
    var uploadSource: List<QueryDetailV0>? = null,

    var usage: List<QueryDetailV0>? = null,
)
