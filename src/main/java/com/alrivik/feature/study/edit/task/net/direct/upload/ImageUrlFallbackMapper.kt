/*
 * Flat-map step that passes through a reply that already has an image URL. Otherwise it uploads
 * the carried bytes through UploadFacade and maps the result back onto the pair via
 * ImageUrlUpdaterAlt.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.text.TextUtils
import android.util.Pair
import callback.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import io.reactivex.Observable as RxObservable
import app.study.oss.UploadFacade

class ImageUrlFallbackMapper : BooleanCallback {

    override fun invoke(input: Any): Any {
        val pair = input as Pair<PhotoResponseBean.Data, ByteArray?>
        // Missing bytes, whether null or empty, also pass through unchanged.
        return if (!TextUtils.isEmpty(pair.first.retImgUrl) ||
            pair.second == null ||
            pair.second?.size == 0
        ) {
            RxObservable.just(pair)
        } else {
            UploadFacade.uploadBytes(pair.second!!).map(
                PairMapperC(ImageUrlUpdaterAlt(pair))
            )
        }
    }
}
