package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

@Serializable
data class OriginPic @JvmOverloads constructor(
    var detailUrl: String? = null,
    private var fid: String? = null,
    var previewPngUrl: String? = null,
    var previewUrl: String? = null,
) {
    // An empty fid is normalized to null and stored back.
    fun getFid(): String? {
        // The getter mutates state, so after one call an empty fid is gone and serialization
        // writes null instead.
        if (fid?.isEmpty() == true) {
            fid = null
        }
        return fid
    }

    fun setFid(fid: String?) {
        this.fid = fid
    }
}
