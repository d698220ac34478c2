/*
 * Supplies a Ktorfit converter factory that acts only on request parameters whose request type is
 * TextContent, returning a converter that turns a Map into JSON text and any other value into its
 * toString text, both sent as application/json. Responses are never converted here, so other
 * factories handle them.
 */
package com.bririlin.kmp.base.net.ktorfit

import de.jensklingenberg.ktorfit.converter.Converter
import de.jensklingenberg.ktorfit.converter.TypeData
import io.ktor.http.ContentType
import io.ktor.client.statement.HttpResponse
import io.ktor.http.content.TextContent
import app.config2.toJsonString
import kotlin.reflect.KClass
import de.jensklingenberg.ktorfit.Ktorfit as KtorfitClientBuilder

class FormUrlEncodedConverterFactory : Converter.Factory {

    override fun requestParameterConverter(parameterType: KClass<*>, requestType: KClass<*>): Converter.RequestParameterConverter? {
        // 仅处理 TextContent 类型的请求体
        if (requestType == TextContent::class) {
            return FormBodyConverter()
        }
        // 不处理其它类型，交由默认器处理
        super.requestParameterConverter(parameterType, requestType)
        // Returning null tells Ktorfit this factory declines, so later factories can handle the
        // parameter.
        return null
    }

    override fun suspendResponseConverter(
        typeData: TypeData,
        ktorfit: KtorfitClientBuilder
    ): Converter.SuspendResponseConverter<HttpResponse, *>? {
        // 不处理响应
        return null
    }

    class FormBodyConverter : Converter.RequestParameterConverter {
        override fun convert(data: Any): Any {
            // A Map such as mapOf("a" to 1) is serialized with toJsonString, so the body is JSON
            // text.
            val map = data as? Map<*, *>
            if (map != null) {
                @Suppress("UNCHECKED_CAST")
                val jsonString = (map as Map<String, Any?>).toJsonString()
                return TextContent(jsonString , ContentType.Application.Json)
            }
            // 其它类型也转换为 TextContent, 使用 data.toString
            return TextContent(data.toString(), ContentType.Application.Json)
        }
    }
}
