/*
 * Adapts a BooleanCallback to an Rx map function. The result is cast to a nullable Pair, and its
 * element types are not checked.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Pair
import callback.BooleanCallback
import io.reactivex.functions.Function as MapFunction

class PairMapperA(val function: BooleanCallback) : MapFunction<Any, Pair<Any, Any>?> {
    override fun apply(t: Any): Pair<Any, Any>? {
        return function.invoke(t) as Pair<Any, Any>?
    }
}
