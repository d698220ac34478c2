/*
 * Same flatMap adapter as ObservableCastFunction, but for the generic BooleanCallback from
 * app.functions. It drops that callback's type arguments by casting it to one that takes Any.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import app.functions.BooleanCallback
import io.reactivex.functions.Function as ApplyFunction
import io.reactivex.ObservableSource as MappedResult

class ObservableCastFunctionAlt<R>(private val mapper: BooleanCallback<*, *>) : ApplyFunction<Any, MappedResult<R>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any): MappedResult<R> = (mapper as BooleanCallback<Any, Any?>).invoke(input) as MappedResult<R>
}
