/*
 * Adapts a BooleanCallback into an RxJava Function whose result is cast to PhotoResponseBean.Data;
 * any other type throws ClassCastException.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import io.reactivex.functions.Function as ApplyFunction

class DataCastFunction(private val mapper: BooleanCallback) : ApplyFunction<Any, Any> {

    override fun apply(input: Any): Any = mapper.invoke(input) as PhotoResponseBean.Data
}
