package com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * DraftData (草稿数据)
 *
 *     |--> CanvasConfig (画布配置)
 *     |--> DraftLayer[] (草稿层，兼容 layers 和 changeStack 字段)
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class DraftData(
    val fid: String,
    val title: String,
    @SerialName("min_app_version")
    val minAppVersion: String,
    @SerialName("create_time")
    val createTime: String,
    @SerialName("update_time")
    val updateTime: String,
    val uid: String,
    val utdid: String,
    val device: String,
    val os: String,
    val canvasConfig: DraftCanvasConfig,
    @JsonNames("layers", "changeStack")
    val layers: List<DraftLayer>,
    // 草稿图片，缺省为空
    val image: String = "",
    @SerialName("base_image")
    val baseImage: String = ""
)
