package app.download7

/**
 * Fields are mutable so the error classifier can rewrite code and message in place.
 */
class DownloadError(// 错误码
    var code: Int, // 错误提示
    var errMsg: String
) {
    /** The error text, as [errMsg]. */
    val message: String
        get() = errMsg
}
