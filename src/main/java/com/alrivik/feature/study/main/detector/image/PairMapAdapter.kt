/*
 * Lets a BooleanCallback serve as an RxJava map function. A null return fails the cast to Any.
 */
package com.alrivik.feature.study.main.detector.image

import app.functions.BooleanCallback
import io.reactivex.functions.Function as Function2

class PairMapAdapter(private val callback: BooleanCallback<Any?, Any?>) : Function2<Any, Any> {

    override fun apply(p1: Any): Any {
        return callback.invoke(p1) as Any
    }
}
