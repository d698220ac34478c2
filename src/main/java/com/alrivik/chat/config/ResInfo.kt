/*
 * Identifies a resource by business, uri type, kind and uri string.
 */
package com.alrivik.chat.config

data class ResInfo(
    val bizId: BizId,
    val uriType: URIType,
    val type: ResType,
    val uri: String,
)
