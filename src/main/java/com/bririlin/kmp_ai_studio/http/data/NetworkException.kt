package com.bririlin.kmp_ai_studio.http.data

/**
 * 自定义网络异常，用于承载服务器返回的业务错误码和消息。
 * @param code 错误码
 * @param message 错误信息
 */
class NetworkException(val code: Int, message: String) : Exception(message)
