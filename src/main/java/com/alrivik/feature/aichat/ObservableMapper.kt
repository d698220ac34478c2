package com.alrivik.feature.aichat

class ObservableMapper(val function: (Any?) -> Any?) : io.reactivex.functions.Function<Any, Any?> {
    /** 将结果转换成 [io.reactivex.ObservableSource] */
    override fun apply(p0: Any): Any? {
        // A result that is not an io.reactivex.ObservableSource throws ClassCastException here.
        return function.invoke(p0) as io.reactivex.ObservableSource<*>
    }
}
