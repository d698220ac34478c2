package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

// 文档信息
@Serializable
data class AssetDocItem @JvmOverloads constructor(
    // 资产ID
    var assetsFid: String?=null,
    // 文档ID
    var docId: String?=null,
    // 文件名称
    var fileName: String?=null,
    // 文件格式(后缀名)
    var fileType: String?=null,
    // 文件大小
    var fileSize: Int?=null,
    // 文件地址
    var docUrl: List<String>?=null,
    // 创建时间
    var createdTime: Long?=null,
    // 更新时间
    var updatedTime: Long?=null,
    // 查看时间戳
    var viewTime: Long?=null,
    // 存储的地址
    var localPath: String? = null,
    // 是否替换pdf
    var standardPdfFlag: Boolean = false,
)
