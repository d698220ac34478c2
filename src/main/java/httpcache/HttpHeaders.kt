/*
 * Extension properties that read the Cache-Control, Content-Length and Content-Type headers; an
 * absent header gives an empty list or null, and a non-numeric Content-Length makes toLong throw.
 */
package httpcache

import io.ktor.http.ContentType
import io.ktor.http.HeaderValue
import io.ktor.http.HttpMessage
import io.ktor.http.HttpMessageBuilder

val HttpMessage.cacheControl: List<HeaderValue>
    get() = headers["Cache-Control"]?.let(CacheControlParser::parseCacheControl).orEmpty()

val HttpMessage.contentLength: Long?
    get() = headers["Content-Length"]?.toLong()

val HttpMessage.contentType: ContentType?
    get() = headers["Content-Type"]?.let { ContentType.parse(it) }

val HttpMessageBuilder.contentType: ContentType?
    get() = headers["Content-Type"]?.let { ContentType.parse(it) }
