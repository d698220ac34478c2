/*
 * Lets a BooleanCallback serve as an RxJava flatMap function by casting its return to an
 * ObservableSource, so any other return fails at the cast.
 */
package com.alrivik.feature.study.main.detector.image

import app.functions.BooleanCallback
import io.reactivex.ObservableSource
import io.reactivex.functions.Function as Function2

class MapFunctionAdapter(private val function: BooleanCallback<Any?, Any?>) : Function2<Any, ObservableSource<Any?>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(p1: Any): ObservableSource<Any?> = function.invoke(p1) as ObservableSource<Any?>
}
