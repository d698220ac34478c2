/*
 * Turns map request arguments into JSON text bodies that carry a computed token, and declines
 * response conversion. When the request type is TextContent, requestParameterConverter returns a
 * converter. For a map, that converter copies the entries, adds bucket from AppInfo's channel, and
 * calls setUpTokenParam to stamp the timestamp, a defaulted product and the token. It then
 * serializes the result. Any other argument becomes JSON text of its toString().
 */
package com.bririlin.scank.request

import app.network2.AppInfo
import de.jensklingenberg.ktorfit.converter.Converter
import de.jensklingenberg.ktorfit.converter.TypeData
import io.ktor.http.ContentType
import io.ktor.client.statement.HttpResponse
import io.ktor.http.content.TextContent
import app.config2.toJsonString
import de.jensklingenberg.ktorfit.Ktorfit as KtorfitClientBuilder
import kotlin.reflect.KClass

class ScankTokenTextRequestConverterFactory : Converter.Factory {
    /**
     * Mutates params in place. The timestamp and product are written before the token is built, so
     * the token matches the values that are sent. A missing or empty product becomes
     * camera_default, and a missing chid joins as the text null.
     */
    private fun setUpTokenParam(params: MutableMap<String, Any>) {
        val timestamp = AppInfo.getTimestamp()
        params["timestamp"] = timestamp
        val chid = params["chid"] ?: null
        val product = params["product"] ?: null
        var productS = product?.toString()
        val isEmpty = productS.isNullOrEmpty()
        if (isEmpty) {
            productS = "camera_default"
            params["product"] = productS
        }

        // The token is the hashed and encoded join of timestamp, product, device values and chid
        val url = timestamp.toString() + "_" + productS + "_" + AppInfo.getUserAgent() + "_" +
                AppInfo.getParam("ve") + "_" +
                AppInfo.getParam("fr") + "_" +
                AppInfo.getParam("pr") + "_" +
                chid
        params["token"] = AppInfo.encodeUrlParam(AppInfo.hash(url, false))
    }

    /**
     * Only the request type decides the match, and parameterType is ignored, so any argument bound
     * to TextContent is converted.
     */
    private fun supportedType(parameterType: KClass<*>, requestType: KClass<*>): Boolean {
        return requestType == TextContent::class
    }

    override fun requestParameterConverter(
        parameterType: KClass<*>,
        requestType: KClass<*>
    ): Converter.RequestParameterConverter? {
        return if (supportedType(parameterType, requestType)) {
            object : Converter.RequestParameterConverter {
                override fun convert(data: Any): Any {
                    return if (data is Map<*, *>) {
                        // toMutableMap makes a copy, so the caller's map is left unchanged. bucket
                        // is added before the token, but setUpTokenParam never reads it, so it is
                        // not part of the joined string.
                        val body = (data as Map<String, Any>).toMutableMap()
                        body["bucket"] = AppInfo.getChannel()
                        setUpTokenParam(body)
                        val str = body.toJsonString()
                        return TextContent(str, contentType = ContentType.Application.Json)
                    } else
                        TextContent(
                            data.toString(),
                            ContentType.Application.Json
                        )
                }

            }
        } else {
            super.requestParameterConverter(
                parameterType,
                requestType
            )
            null
        }
    }

    override fun responseConverter(
        typeData: TypeData,
        ktorfit: KtorfitClientBuilder
    ): Converter.ResponseConverter<HttpResponse, *>? {
        // Returns null, so this factory never converts responses.
        return null
    }

    override fun suspendResponseConverter(
        typeData: TypeData,
        ktorfit: KtorfitClientBuilder
    ): Converter.SuspendResponseConverter<HttpResponse, *>? {
        return null
    }
}
