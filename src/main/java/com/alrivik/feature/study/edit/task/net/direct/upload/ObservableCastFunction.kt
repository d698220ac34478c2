/*
 * Adapts a BooleanCallback for flatMap by casting its result to ObservableSource<R>. The cast to R
 * is unchecked, so a wrong element type only fails downstream.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import io.reactivex.functions.Function as ApplyFunction
import io.reactivex.ObservableSource as MappedResult

class ObservableCastFunction<R>(private val mapper: BooleanCallback) : ApplyFunction<Any, MappedResult<R>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any): MappedResult<R> = mapper.invoke(input) as MappedResult<R>
}
