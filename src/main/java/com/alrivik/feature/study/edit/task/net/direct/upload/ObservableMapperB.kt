/*
 * Adapts a BooleanCallback to an Rx function that returns an ObservableSource. Any other non-null
 * result makes the cast throw.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import io.reactivex.functions.Function as MapFunction
import io.reactivex.ObservableSource as MappedResult

class ObservableMapperB(val function: BooleanCallback) : MapFunction<Any, MappedResult<*>?> {
    override fun apply(t: Any): MappedResult<*>? {
        return function.invoke(t) as MappedResult<*>?
    }
}
