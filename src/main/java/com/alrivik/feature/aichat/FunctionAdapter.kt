/*
 * Adapts a Kotlin (Any) -> Any lambda into an RxJava Function. A result that is not an
 * ObservableSource throws ClassCastException in apply.
 */
package com.alrivik.feature.aichat

import io.reactivex.ObservableSource as MappedResult
import io.reactivex.functions.Function as Function2

class FunctionAdapter<R>(private val delegate: (Any) -> Any) : Function2<Any, MappedResult<R>> {
    override fun apply(p0: Any): MappedResult<R> {
        @Suppress("UNCHECKED_CAST")
        return delegate(p0) as MappedResult<R>
    }
}
