/*
 * Holds the publish payload that fastjson maps from JSON: prompt, size and scene settings, the
 * list of images and the template or record they came from. Every field is nullable and stays null
 * when its key is absent.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AlbumPublishData {
    @JSONField(name = "prompt")
    var prompt: String? = null

    @JSONField(name = "size")
    var size: String? = null

    @JSONField(name = "scene")
    var scene: String? = null

    @JSONField(name = "images")
    var images: List<AlbumPublishImageData>? = null

    @JSONField(name = "sourceRecordId")
    var sourceRecordId: String? = null

    @JSONField(name = "sourceTemplateId")
    var sourceTemplateId: String? = null

    @JSONField(name = "sourceTemplateName")
    var sourceTemplateName: String? = null

    /**
     * Nothing here ties hasRefImages to referImages; each is read from its own key and may
     * disagree.
     */
    @JSONField(name = "hasRefImages")
    var hasRefImages: Boolean? = null

    @JSONField(name = "referImages")
    var referImages: List<ReferImage>? = null
}
