/*
 * Maps a PhotoResponseBean to its data field; any other input throws ClassCastException.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean

class ResponseDataExtractor : BooleanCallback {

    override fun invoke(input: Any): Any {
        return (input as PhotoResponseBean).data
    }
}
