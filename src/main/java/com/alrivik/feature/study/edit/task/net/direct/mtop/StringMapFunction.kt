/*
 * Adapts a BooleanCallback to an Rx map function. The result is cast to a nullable String, so a
 * non-String result throws ClassCastException.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import callback.BooleanCallback
import io.reactivex.functions.Function as MapFunction

class StringMapFunction(val function: BooleanCallback) : MapFunction<Any, String?> {
    override fun apply(p0: Any): String? {
        return function.invoke(p0) as String?
    }
}
