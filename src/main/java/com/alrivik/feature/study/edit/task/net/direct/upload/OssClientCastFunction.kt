/*
 * Adapts a BooleanCallback into an RxJava Function whose result is cast to OssUrlBuilder, throwing
 * ClassCastException otherwise.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import io.reactivex.functions.Function as ApplyFunction
import app.oss.OssUrlBuilder

class OssClientCastFunction(private val mapper: BooleanCallback) : ApplyFunction<Any, Any> {

    override fun apply(input: Any): Any = mapper.invoke(input) as OssUrlBuilder
}
