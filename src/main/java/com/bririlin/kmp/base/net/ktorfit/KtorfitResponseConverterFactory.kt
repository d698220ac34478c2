/*
 * Wraps suspend call results whose declared type is KtorfitResponse<T>: failures become an error
 * response, and successes are decoded into T and wrapped as a success. Decoding first asks Ktorfit
 * for the next registered converter for T, and only when that gives no value falls back to reading
 * the body with Ktor's type information. Request parameters and other return types are left to
 * other factories by returning null.
 */
package com.bririlin.kmp.base.net.ktorfit

import de.jensklingenberg.ktorfit.converter.Converter
import de.jensklingenberg.ktorfit.converter.KtorfitResult
import de.jensklingenberg.ktorfit.converter.TypeData
import io.ktor.client.statement.HttpResponse
import kotlin.reflect.KClass
import de.jensklingenberg.ktorfit.Ktorfit as KtorfitClientBuilder

class KtorfitResponseConverterFactory : Converter.Factory {

    override fun requestParameterConverter(parameterType: KClass<*>, requestType: KClass<*>): Converter.RequestParameterConverter? {
        // 不处理具体请求
        super.requestParameterConverter(parameterType, requestType)
        return null
    }

    override fun suspendResponseConverter(
        typeData: TypeData,
        ktorfit: KtorfitClientBuilder
    ): Converter.SuspendResponseConverter<HttpResponse, *>? {
        // 只处理 KtorfitResponse<T> 类型
        if (typeData.typeInfo.type == KtorfitResponse::class) {
            return object : Converter.SuspendResponseConverter<HttpResponse, Any?> {
                override suspend fun convert(result: KtorfitResult): KtorfitResponse<Any?> {
                    return when (result) {
                        is KtorfitResult.Failure -> {
                            // A transport failure passes its throwable straight into the error
                            // response without reading any body.
                            KtorfitResponse.error(result.throwable)
                        }
                        is KtorfitResult.Success -> {
                            val response = result.response
                            // Any exception from a later converter or from body decoding is
                            // caught, so callers receive an error KtorfitResponse instead of a
                            // thrown exception.
                            try {
                                // 尝试使用当前 Ktorfit 中注册的其它转换器进行更复杂的解析
                                val converter =
                                    ktorfit.nextSuspendResponseConverter(
                                        null,
                                        typeData.typeArgs.first()
                                    )

                                // 首先尝试交由标准的转换流程处理
                                val converted = converter?.convert(result)
                                if (converted != null) {
                                    KtorfitResponse.success(converted)
                                } else {
                                    // When no converter is found or it yields null, Ktor decodes
                                    // the body as the first type argument, e.g. User for
                                    // KtorfitResponse<User>.
                                    val typeInfo = typeData.typeArgs.first().typeInfo
                                    KtorfitResponse.success(response.call.body(typeInfo))
                                }
                            } catch (e: Throwable) {
                                KtorfitResponse.error( e)
                            }
                        }
                    }
                }
            }
        }
        // 不处理其它类型
        return null
    }
}
