/*
 * Adapts a BooleanCallback into an RxJava Function for flatMap by casting its result to
 * ObservableSource<R>. The cast is unchecked, so a wrong element type shows up only further
 * downstream.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import app.functions.BooleanCallback
import io.reactivex.functions.Function as MapFunction
import io.reactivex.ObservableSource as MappedResult

internal class ResultMapperAdapter<T : Any, R>(
    private val function: BooleanCallback<T, *>,
) : MapFunction<T, MappedResult<R>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: T): MappedResult<R> {
        return function.invoke(input) as MappedResult<R>
    }
}
