/*
 * Same shape as OssStsKeyFunction: casts the RxJava input to a byte array and passes it to the
 * wrapped parser.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import io.reactivex.functions.Function as Function2

class OssStsKeyMapper(private val mapper: (ByteArray) -> OssStsKey) : Function2<Any, OssStsKey> {
    override fun apply(t: Any): OssStsKey {
        return mapper(t as ByteArray)
    }
}
