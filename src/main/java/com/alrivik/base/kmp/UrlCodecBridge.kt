/*
 * Delegates URL decoding and encoding straight to UrlCodec, adding no handling of its own.
 */
package com.alrivik.base.kmp

import codec.UrlCodec
import app.network2.UrlCodecApi

class UrlCodecBridge : UrlCodecApi {
    override fun decodeUrl(url: String): String {
        return UrlCodec.urldecode(url)
    }

    override fun encodeUrl(url: String): String {
        return UrlCodec.urlencode(url)
    }
}
