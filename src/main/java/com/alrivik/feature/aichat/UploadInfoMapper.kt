/*
 * Wraps a Kotlin function as an RxJava mapper whose result is cast to OssUploadParams.
 */
package com.alrivik.feature.aichat

import com.alrivik.ai.oss.OssUploadParams

class UploadInfoMapper(val function: (Any?) -> Any?) : io.reactivex.functions.Function<Any, Any?> {
    /** 将结果转换成 [OssUploadParams] */
    override fun apply(p0: Any): Any? {
        return function.invoke(p0) as OssUploadParams
    }
}
