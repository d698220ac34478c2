/*
 * Parses the reply's data text as JSON into a PhotoResponseBean and records that raw text in the
 * shared holder, exactly as SolvedResponseBeanMapper does.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import com.alrivik.feature.selsara.util.GsonHelper
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import kotlin.jvm.internal.Ref

class SolvedResponseBeanMapperAlt(
    private val responseDataRef: Ref.ObjectRef<String>
) : BooleanCallback {

    override fun invoke(input: Any): Any {
        val response = input as PhotoSolvedResponse
        // Written before parsing, so a parse failure still leaves the raw text in the holder.
        responseDataRef.element = response.data
        return GsonHelper.createGson().fromJson(
            response.data,
            PhotoResponseBean::class.java
        )
    }
}
