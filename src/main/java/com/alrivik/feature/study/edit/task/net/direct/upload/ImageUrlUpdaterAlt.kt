/*
 * Copies the first element of an upload result pair into retImgUrl of the captured Data. It
 * returns the original captured pair, so downstream steps receive the updated object.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Pair
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import callback.BooleanCallback

class ImageUrlUpdaterAlt(val pair: Pair<*, *>) : BooleanCallback {
    override operator fun invoke(result: Any?): Any? {
        val resultPair: Pair<*, *> = result as Pair<*, *>
        val data = pair.first as PhotoResponseBean.Data
        data.retImgUrl = resultPair.first as String?
        return pair
    }
}
