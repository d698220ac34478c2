/*
 * Adapts a BooleanCallback into an RxJava map Function by invoking it and casting the result to
 * Pair; a non-Pair result throws inside the stream.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Pair
import app.functions.BooleanCallback
import io.reactivex.functions.Function as MapFunction

internal class PairFunctionAdapter<T : Any>(
    private val function: BooleanCallback<T, *>,
) : MapFunction<T, Pair<*, *>> {
    override fun apply(input: T): Pair<*, *> {
        return function.invoke(input) as Pair<*, *>
    }
}
