package urlutil

/** Kotlin forms of [UrlUtils.isHttpUrl]: `isHttpUrl(url)` and `url.isHttpUrl`. */
fun isHttpUrl(url: String?): Boolean = UrlUtils.isHttpUrl(url)

val String.isHttpUrl: Boolean
    @JvmName("isHttpUrlValue") get() = UrlUtils.isHttpUrl(this)
