package com.bririlin.scank.feature.asset.model

import network.RequestIdGenerator
import kotlinx.serialization.Serializable

/**
 * @Description  上传图片返回体
 */
@Serializable
data class AssetPictureData(
    val fid: String?,
    val url: String?,
    val name: String? = "${RequestIdGenerator.generate()}.jpg",
)
