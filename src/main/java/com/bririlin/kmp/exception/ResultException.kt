package com.bririlin.kmp.exception

/**

自定义异常抛出
 */
class ResultException(val code: Int = 0, message: String = "", cause: Throwable? = null) : Exception(message, cause)
