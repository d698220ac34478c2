/*
 * Exception that carries an integer code along with its message.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

class OssV2UploadException(
    val code: Int,
    message: String
) : Exception(message)
