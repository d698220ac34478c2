/*
 * Turns a pair of response data and image bytes into an observable of that pair. It uploads the
 * bytes first only when retImgUrl is empty and the bytes are non-null and non-empty.
 * ImageUrlUpdater then writes the uploaded URL into the same Data object.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.text.TextUtils
import android.util.Pair
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import callback.BooleanCallback
import app.study.oss.UploadFacade
import io.reactivex.Observable as Observable2

class EnsureImageUrlFunction : BooleanCallback {
    override fun invoke(result: Any?): Any? {
        val pair = result as Pair<*, *>
        val data = pair.first as PhotoResponseBean.Data?
        return if (TextUtils.isEmpty(data?.retImgUrl) && pair.second != null && (pair.second as ByteArray).size != 0) {
            UploadFacade.uploadBytes(pair.second as ByteArray).map(
                PairMapperA(
                    ImageUrlUpdater(pair)
                )
            )
        } else {
            Observable2.just(pair)
        }
    }
}
