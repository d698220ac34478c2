/*
 * Names each kind of processing node in a stack workflow, pairing every enum constant with a short
 * string identifier held in typeName.
 */
package com.bririlin.kmp_ai_studio.stackrunner.model

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization writes these values by constant name, such as LAYER_MERGE, not by the
 * typeName string.
 */
@Serializable
enum class NodeType(val typeName: String) {
    /** 基础节点（继承节点） */
    BASE("base"),

    /** 布局节点 */
    LAYOUT("layout"),

    /** 滤镜节点 */
    FILTER("filter"),

    /** 美颜节点 */
    BEAUTY("beauty"),

    /** 调色节点 */
    COLOR("color"),

    /** 马赛克节点 */
    MOSAIC("mosaic"),

    /** 多层融合节点 */
    LAYER_MERGE("layer_merge"),

    /** AIGC-生图节点 */
    GENERATE_IMG("generateImg"),

    /** AIGC-编辑图片（重绘）节点 */
    AI_EDIT_IMG("aiEditImg"),

    /** 文字节点 */
    TEXT("text"),

    /** 贴纸节点 */
    STICKER("sticker"),

    /** 清除节点 */
    CLEAR("clear")
}
