/*
 * Holds the JSON payload that a web page sends to the photo viewer, with fastjson mapping each key
 * named in @JSONField onto a nullable property. isNative and statInfo carry no JSON name and start
 * as false and an empty map. The image list feeds both the location list and the H5Image sources,
 * and a null list gives an empty result in both cases.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class PhotoViewJsData {

    @JSONField(name = "action")
    var action: String? = null

    /**
     * The JSON key is "select_index" while the property is clickIndex; the value stays null when
     * the key is absent.
     */
    @JSONField(name = "select_index")
    var clickIndex: Int? = null

    @JSONField(name = "images")
    var imageList: List<ImageData>? = null

    @JSONField(name = "req_id")
    var reqId: String? = null

    @JSONField(name = "fp_from")
    var fpFrom: String? = null

    @JSONField(name = "prompt")
    var prompt: String? = null

    @JSONField(name = "style_id")
    var styleId: String? = null

    @JSONField(name = "scene_id")
    var sceneId: String? = null

    @JSONField(name = "size_id")
    var sizeId: String? = null

    @JSONField(name = "size")
    var size: String? = null

    @JSONField(name = "polish_type")
    var polishType: String? = null

    @JSONField(name = "query")
    var query: String? = null

    @JSONField(name = "scene")
    var scene: String? = null

    @JSONField(name = "is_refer_pic")
    var hasReferPic: String? = null

    @JSONField(name = "refer_pic_from")
    var referPicFrom: String? = null

    @JSONField(name = "referImages")
    var referImages: List<String>? = null

    @JSONField(name = "sourceTemplateName")
    var sourceTemplateName: String? = null

    @JSONField(name = "sourceTemplateId")
    var sourceTemplateId: String? = null

    @JSONField(name = "sourceRecordId")
    var sourceRecordId: String? = null

    var isNative = false

    @JSONField(name = "clouddrive_fid")
    var clouddrive_fid: String? = null

    @JSONField(name = "record_id")
    var record_id: String? = null

    var statInfo: MutableMap<String, String> = mutableMapOf()

    /**
     * Converts each image to its location array in list order.
     */
    fun getLocationList(): List<FloatArray> {
        return imageList?.map { it.toLocation() } ?: listOf()
    }

    /**
     * The literal is on the left, so a null action gives false instead of throwing.
     */
    val isPreload: Boolean
        get() = "preload" == action

    /**
     * Creates one H5Image per ImageData, in the same order.
     */
    fun toH5Image(): List<ImageSource.H5Image> {
        return imageList?.map { data -> ImageSource.H5Image(data) } ?: emptyList()
    }
}
