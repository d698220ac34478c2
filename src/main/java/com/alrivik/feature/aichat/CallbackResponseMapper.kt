/*
 * Wraps a Kotlin function as an RxJava mapper whose result is cast to AIOssCallbackResponse.
 */
package com.alrivik.feature.aichat

import com.alrivik.ai.oss.AIOssCallbackResponse

class CallbackResponseMapper(val function: (Any?) -> Any?) : io.reactivex.functions.Function<Any, Any?> {
    /** 回调结果上下文转换 */
    override fun apply(p0: Any): Any? {
        return function.invoke(p0) as AIOssCallbackResponse
    }
}
