/*
 * Fetches the response and emits exactly one value: the HttpResponse itself when that is the
 * requested type, otherwise a converted result.
 */
package de.jensklingenberg.ktorfit.converter

import de.jensklingenberg.ktorfit.Ktorfit
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * 获取响应并发射：请求类型为 HttpResponse 时直接发射，否则发射转换后的结果
 */
internal suspend fun FlowCollector<Any?>.convertResponse(
    getResponse: suspend () -> HttpResponse,
    requestType: TypeData,
    ktorfit: Ktorfit,
    converterFactory: FlowConverterFactory,
    typeData: TypeData,
) {
    val response = getResponse()
    val result: Any? = if (requestType.typeInfo.type == HttpResponse::class) {
        response
    } else {
        val genericType = typeData.typeArgs.first()
        val delegate = ktorfit.nextSuspendResponseConverter(converterFactory, genericType)
        // A null from a missing converter or from convert itself falls back to reading the body as
        // the first type argument.
        delegate?.convert(KtorfitResult.Success(response)) ?: response.body(typeData.typeArgs.first().typeInfo)
    }

    emit(result)
}
