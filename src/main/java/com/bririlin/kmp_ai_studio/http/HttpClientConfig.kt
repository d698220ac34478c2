/*
 * Sets kotlinx JSON decoding to skip unknown keys and accept lenient, non-strict input.
 */
package com.bririlin.kmp_ai_studio.http

import kotlinx.serialization.json.JsonBuilder

/**
 * Json 解析配置
 */
class HttpClientConfig : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true // 忽略未知字段
        builder.isLenient = true  // 使用宽松的解析模式
    }
}
