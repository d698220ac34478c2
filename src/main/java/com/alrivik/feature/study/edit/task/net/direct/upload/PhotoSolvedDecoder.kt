/*
 * Decodes a solved-photo response into a pair of response data and a second decoded part. It
 * stores the raw data string in responseRef, splits the bytes with ResponseFileCodec into JSON and
 * that second part, parses the JSON into PhotoResponseBean, and pairs the bean's data with the
 * second part.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Pair
import app.functions.BooleanCallback
import com.alrivik.feature.selsara.util.GsonHelper
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import uploadutil.ResponseFileCodec
import java.util.Objects
import kotlin.jvm.internal.Ref

internal class PhotoSolvedDecoder(
    private val responseRef: Ref.ObjectRef<String>,
) : BooleanCallback<PhotoSolvedResponse, Pair<PhotoResponseBean.Data, Any?>> {
    override fun invoke(value: PhotoSolvedResponse): Pair<PhotoResponseBean.Data, Any?> {
        // This is set before decoding, so a later parse failure still leaves the raw response
        // readable through the shared responseRef.
        responseRef.element = value.data
        val responseData = ResponseFileCodec.decodeJsonAndFile(value.bytes)
        val responseStr = responseData.first
        val bean = GsonHelper.createGson().fromJson(responseStr, PhotoResponseBean::class.java)
        Objects.toString(bean.data)
        return Pair.create(bean.data, responseData.second)
    }
}
