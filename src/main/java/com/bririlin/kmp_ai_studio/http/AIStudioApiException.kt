/*
 * Exception that keeps an integer error code and hands the possibly null message to Exception.
 */
package com.bririlin.kmp_ai_studio.http

class AIStudioApiException(
    val errorCode: Int,
    errorMessage: String?,
) : Exception(errorMessage)
