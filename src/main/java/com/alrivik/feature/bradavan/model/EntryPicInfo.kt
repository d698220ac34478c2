/*
 * Pairs an optional PicInfo with its index, which defaults to 0.
 */
package com.alrivik.feature.bradavan.model

data class EntryPicInfo(var picInfo: PicInfo? = null, var index: Int = 0)
