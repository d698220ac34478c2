/*
 * Holds everything known about one picture and its thumbnail: where to load it from (URL, file
 * path, cache id or inline base64), its size and type, how to crop and place it, and two state
 * flows that start in LOADING so observers can follow the full image and thumbnail separately.
 */
package com.alrivik.feature.bradavan.model

import android.graphics.RectF
import com.alrivik.feature.bradavan.util.ImageType
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * copy() hands the same MutableStateFlow objects to the new instance, so an update through one
 * instance's flow is seen through the copy's flow too.
 */
data class PicInfo(
    var url: String? = null,
    var path: String? = null,
    var cacheId: String? = null,
    private var base64: String? = null,
    var refUrl: String? = null,
    var useUus: Boolean? = false,
    var picId: String? = null,
    var thumbUrl: String? = null,
    var thumbPath: String? = null,
    var convertFormat: String? = null,
    var location: RectF? = null,
    var cropType: CropType = CropType.CONTAIN,

    val loadStatus: MutableStateFlow<LoadStatus> = MutableStateFlow(LoadStatus.LOADING),
    val thumbLoadStatus: MutableStateFlow<LoadStatus> = MutableStateFlow(LoadStatus.LOADING),

    var animPicWidth: Int = 0,
    var animPicHeight: Int = 0,
    var picFileSize: Long = 0,
    var thumbFileSize: Long = 0,
    var picWidth: Int = 0,
    var picHeight: Int = 0,
    var thumbWidth: Int = 0,
    var thumbHeight: Int = 0,

    private var downloadCost: Int = 0,
    private var decodeCost: Int = 0,
    var picType: ImageType? = null,
    var thumbType: ImageType? = null
)
