package com.alrivik.chat.function

/**
 * 接口的返回数据
 */
public data class FunRequestResult(
    val requestSuccess: Boolean = false, // 请求是否成功，粒度到是否有响应 json
    val code: String? = null, // 具体的 code
    val msg: String? = null,
    val response: FunRequestResponse? = null
)
