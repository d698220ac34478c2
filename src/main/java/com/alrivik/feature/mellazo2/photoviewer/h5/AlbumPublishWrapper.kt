/*
 * Top-level publish envelope: fastjson reads the key enter_from into enterFrom and nests the
 * payload under data.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AlbumPublishWrapper {
    @JSONField(name = "isEditPic")
    var isEditPic: Boolean? = null

    @JSONField(name = "enter_from")
    var enterFrom: String? = null

    @JSONField(name = "data")
    var data: AlbumPublishData? = null
}
