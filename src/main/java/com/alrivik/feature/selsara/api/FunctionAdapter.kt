package com.alrivik.feature.selsara.api

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

// Wraps a function object so it can be passed where the functional interface is expected.
class FunctionAdapter(private val function: (Any?) -> Any?) : Function<Any, Any> {
    override fun apply(p0: Any): Any {
        // The cast throws if the function returns anything that is not an ObservableSource, including null.
        return function.invoke(p0) as ObservableSource<*>
    }
}
