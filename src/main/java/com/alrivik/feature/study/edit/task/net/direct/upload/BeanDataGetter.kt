/*
 * Returns the data field of a PhotoResponseBean. A bean with null data yields null, and any other
 * input type throws ClassCastException.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import callback.BooleanCallback

class BeanDataGetter : BooleanCallback {
    override fun invoke(result: Any?): PhotoResponseBean.Data? {
        val responseBean = result as PhotoResponseBean
        return responseBean.data
    }
}
