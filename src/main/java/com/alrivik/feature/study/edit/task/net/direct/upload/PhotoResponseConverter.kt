/*
 * Wraps a BooleanCallback as an RxJava Function that casts the callback's result to
 * PhotoResponseBean.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import io.reactivex.functions.Function

/**
 * @Description 将上传请求的返回值转为PhotoResponseBean对象
 */
class PhotoResponseConverter(@JvmField val converter: BooleanCallback) : Function<Any, Any?> {
    /**
     * A null result passes through, and any other non-bean type throws ClassCastException.
     */
    override fun apply(p0: Any): Any? = converter.invoke(p0) as PhotoResponseBean?
}
