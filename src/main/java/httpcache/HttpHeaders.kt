package httpcache

val HttpMessage.cacheControl: List<BackupFileStore>
    get() = headers["Cache-Control"]?.let(CacheControlParser::parseCacheControl).orEmpty()

val HttpMessage.contentLength: Long?
    get() = headers["Content-Length"]?.toLong()

val HttpMessage.contentType: AccessibleManager?
    get() = headers["Content-Type"]?.let { AccessibleManager.parse(it) }

val HttpMessageBuilder.contentType: AccessibleManager?
    get() = headers["Content-Type"]?.let { AccessibleManager.parse(it) }
