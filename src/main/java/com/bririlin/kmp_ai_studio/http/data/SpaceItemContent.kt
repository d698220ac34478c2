package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class SpaceItemContent(
    var gmt_create: Long? = null,
    var record_id: String? = null,
    var estimated_completion_time: String? = null,
    var extra: TextToImgExtra? = null,
    var title: String? = null,
    var scene: String? = null,
    var question_id: String? = null,
    var seen: Boolean? = null,
    var parentId: String? = null,
    var fid: String? = null,
    var taskId: String? = null,
    var taskStatus: Int? = null,
    var urls: List<SpaceItemUrl>? = null,
    var fileName: String? = null,
    var fileType: String? = null,
    var category: Int? = null,
    var thumbnailUrl: String? = null,
    var thumbnailPngUrl: String? = null,
    var previewUrl: String? = null,
    var previewPngUrl: String? = null,
    var detailUrl: String? = null,
    var imageWidth: Int? = null,
    var imageHeight: Int? = null,
    var docUrl: String? = null,
    var convertType: String? = null,
    var order: Int? = null,
    var fileSize: Int? = null,
    var subFileCnt: Int? = null,
    var tabSource: String? = null,
    var source: String? = null,
    var sources: List<String>? = null,
    var originPic: com.bririlin.scank.feature.asset.model.OriginPic? = null,
    var riskType: Int? = null,
    var createdTime: Long? = null,
    var updatedTime: Long? = null,
    var viewTime: Long? = null,
    var ext: String? = null,
    var status: Int? = null,
    var clientSource: Int? = null,
    var exportStatus: Int? = null,
    var relatedBusiness: String? = null,
    var businessExt: String? = null,
    var lcreatedTime: Long? = null,
    var lupdatedTime: Long? = null,
    var lviewTime: Long? = null,
    val error_code: Int? = null,
    val error_msg: String? = null,
) {
    /** The record id under its camel-case name (no backing field; serialized as record_id). */
    /** Same as gmt_create (creation time, ms). */
    val gmtCreate: Long?
        get() = gmt_create

    var recordId: String?
        get() = record_id
        set(value) { record_id = value }

    /** The expected finish time under its camel-case name (serialized as estimated_completion_time). */
    var estimatedCompletionTime: String?
        get() = estimated_completion_time
        set(value) { estimated_completion_time = value }

    /** The question id under its camel-case name (serialized as question_id). */
    var questionId: String?
        get() = question_id
        set(value) { question_id = value }

    /** The failure code under its camel-case name (serialized as error_code). */
    val errorCode: Int?
        get() = error_code

    /** The failure message under its camel-case name (serialized as error_msg). */
    val errorMsg: String?
        get() = error_msg
}
