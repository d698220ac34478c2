package app.network2

object AppInfo : HostEnvironmentApi by AppInfoProvider.getAppInfoService() {

    /** The install channel, sent as the request "bucket". */
    val channel: String
        @JvmName("channelValue") get() = com.alrivik.config.SoftInfo.getCh() ?: ""

    fun getChannel(): String = channel

    /** The request "bucket" is the install channel. */
    fun getBucket(): String = channel

    fun currentBucket(): String = channel

    /** The url with the common request parameters filled in (no new-line keeping, no decoding). */
    fun expand(text: String): String = expand(text, false, false)

    /** Same as [expand]: the url with the common request parameters appended. */
    fun appendCommonParams(url: String): String = expand(url)

    /** The app's clock in milliseconds (the host's server-corrected time stamp). */
    @JvmStatic
    fun getAppTimeStamp(): Long = getTimestamp()

    /** The call form request callbacks use for the timestamp (= getTimestamp()). */
    fun timestamp(): Long = getTimestamp()

    /** The call form the credit requests use for the timestamp (= getTimestamp()). */
    fun getCurrentTimeStamp(): Long = getTimestamp()

    /** MD5 of the value as lower-case hex (upper case with [upperCase]); "" for null. */
    @JvmStatic
    @JvmOverloads
    fun hash(value: String?, upperCase: Boolean = false): String {
        if (value == null) return ""
        val digest = java.security.MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8))
        val hex = digest.joinToString("") { String.format(java.util.Locale.ROOT, "%02x", it) }
        return if (upperCase) hex.uppercase(java.util.Locale.ROOT) else hex
    }

    /** The value URL-encoded (UTF-8) for a query parameter or a file name; "" for null. */
    @JvmStatic
    fun encodeUrlParam(value: String?): String =
        if (value == null) "" else java.net.URLEncoder.encode(value, "UTF-8")
}
