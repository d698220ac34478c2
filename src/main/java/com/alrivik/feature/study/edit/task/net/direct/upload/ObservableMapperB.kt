package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import mapping.MapFunction
import reactive.MappedResult

class ObservableMapperB(val function: BooleanCallback) : MapFunction {
    override fun apply(t: Any): MappedResult<*>? {
        // Lets a callback that returns an observable be used where a map function is expected.
        return function.invoke(t) as MappedResult<*>?
    }
}
