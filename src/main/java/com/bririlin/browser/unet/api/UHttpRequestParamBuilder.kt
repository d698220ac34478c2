/*
 * Collects request settings through chained setters that each return this same builder; build then
 * flattens the header map and packs everything into a UHttpRequestParam. Headers are kept in a map
 * keyed by name, so setting a name again replaces its values, and flags pile up in one Long
 * bitmask. Build reads the fields without resetting them, so one builder can produce several
 * params that share earlier settings.
 */
package com.bririlin.browser.unet.api

class UHttpRequestParamBuilder {

    private var _url: String = ""
    private var _method: String = "GET"
    private var _headers: MutableMap<String, List<String>> = mutableMapOf()
    /**
     * Both timeouts stay at Int.MAX_VALUE unless connectTimeout or readTimeout sets them.
     */
    private var _connectTimeout: Int = Int.MAX_VALUE
    private var _readTimeout: Int = Int.MAX_VALUE
    private var _uploadData: UByteWriteChannel? = null
    private var _uploadSize: Long = 0L
    private var _flags: Long = 0L;

    fun url(url: String): UHttpRequestParamBuilder {
        _url = url
        return this
    }

    fun method(method: UHttpRequestMethod): UHttpRequestParamBuilder {
        _method = method.name
        return this
    }

    fun contentType(contentType: String): UHttpRequestParamBuilder {
        // Replaces any earlier Content-Type entry, including one set through addHeader or
        // addHeaders; map keys match case-sensitively, so "content-type" would be kept as a
        // separate entry.
        _headers["Content-Type"] = mutableListOf(contentType)
        return this
    }

    fun traceId(traceId: String): UHttpRequestParamBuilder {
        TODO("Not yet implemented")
    }

    fun userAgent(userAgent: String): UHttpRequestParamBuilder {
        TODO("Not yet implemented")
    }

    fun addHeaders(headers: Map<String, List<String>>): UHttpRequestParamBuilder {
        // putAll overwrites the values of names that are already present instead of merging them.
        _headers.putAll(headers)
        return this
    }

    fun addHeader(name: String, value: List<String>): UHttpRequestParamBuilder {
        _headers[name] = value
        return this
    }

    fun connectTimeout(connectTimeout: Int): UHttpRequestParamBuilder {
        _connectTimeout = connectTimeout
        return this
    }

    fun readTimeout(readTimeout: Int): UHttpRequestParamBuilder {
        _readTimeout = readTimeout
        return this
    }

    fun upload(
        uploadStream: UByteWriteChannel?,
        size: Long,
    ): UHttpRequestParamBuilder {
        _uploadData = uploadStream
        _uploadSize = size
        return this
    }

    fun build(): UHttpRequestParam {
        // Each map entry becomes one list with the name first, e.g. "Accept" to ["a","b"] gives
        // ["Accept","a","b"]; names are unique map keys, so the set drops no entry.
        val headers = mutableSetOf<List<String>>()
        _headers.forEach {
            val keyValue = mutableListOf(it.key)
            keyValue.addAll(it.value)
            headers.add(keyValue)
        }
        return UHttpRequestParam(
            url = _url,
            method = _method,
            headers = headers,
            connectTimeout = _connectTimeout,
            readTimeout = _readTimeout,
            uploadData = _uploadData,
            uploadSize = _uploadSize,
            flags = _flags,
        )
    }

    fun addFlags(flags: Set<UNetFlags>): UHttpRequestParamBuilder {
        // ORs in each flag's bit: adding DisableCookies (2) and FollowRedirect (8) to 0 gives 10,
        // and adding a flag that is already set changes nothing.
        flags.forEach { flag ->
            _flags = _flags or flag.value
        }
        return this
    }

    fun clearFlags(flags: Set<UNetFlags>): UHttpRequestParamBuilder {
        // ANDs with each bit's inverse: clearing FollowRedirect (8) from 10 leaves 2, and clearing
        // a flag that is not set changes nothing.
        flags.forEach { flag ->
            _flags = _flags and flag.value.inv()
        }
        return this
    }
}
