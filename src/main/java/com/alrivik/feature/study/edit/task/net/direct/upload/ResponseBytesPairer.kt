/*
 * Pairs the captured response data with the bytes passed in, giving the (Data, bytes) shape that
 * EnsureImageUrlFunction reads. Input that is not a byte array throws.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Pair
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import callback.BooleanCallback

class ResponseBytesPairer(val data: PhotoResponseBean.Data) : BooleanCallback {
    override operator fun invoke(responseBytes: Any?): Any? {
        val bytes = responseBytes as ByteArray
        return Pair(data, bytes)
    }
}
