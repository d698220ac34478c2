package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import mapping.ApplyFunction
import reactive.MappedResult

/**
 * Same cast as ObservableCastFunction: a non-MappedResult result throws.
 */
class ObservableCastFunctionAlt(private val mapper: BooleanCallback) : ApplyFunction {

    override fun apply(input: Any): Any = mapper.invoke(input) as MappedResult<*>
}
