@file:JvmName("KtorHttpResponseExtKt")

package com.bririlin.kmp.base.net

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.readRemaining
import kotlinx.io.readByteArray

/**
 * 把响应 body 当成 UTF-8 文本读出来。
 */
suspend fun bodyAsText(response: HttpResponse): String =
    response.bodyAsChannel().readRemaining().readByteArray().decodeToString()
