/*
 * Decodes a PhotoSolvedResponse. ResponseFileCodec splits its bytes into JSON text and an optional
 * file, and the JSON is parsed into a PhotoResponseBean. The bean's data is then paired with the
 * file bytes.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Pair
import callback.BooleanCallback
import com.alrivik.feature.selsara.util.GsonHelper
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import java.util.Objects
import kotlin.jvm.internal.Ref
import uploadutil.ResponseFileCodec

class ResponseDecoder(
    private val responseDataRef: Ref.ObjectRef<String>,
    chid: String
) : BooleanCallback {

    override fun invoke(input: Any): Any {
        val response = input as PhotoSolvedResponse
        // Stored before decoding, so the holder already has the raw reply text if parsing throws.
        responseDataRef.element = response.data
        val pair = ResponseFileCodec.decodeJsonAndFile(response.bytes)
        val responseBean = GsonHelper.createGson().fromJson(
            pair.first ?: "",
            PhotoResponseBean::class.java
        )
        Objects.toString(responseBean.data)
        return Pair(responseBean.data, pair.second)
    }
}
