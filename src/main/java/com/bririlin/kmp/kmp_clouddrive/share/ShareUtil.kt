/*
 * Maps each content type to a fixed icon image URL and each share lifetime option to a short code
 * string. Both mappings are top-level functions, and the ShareUtil object offers them again by
 * forwarding to them.
 */
package com.bririlin.kmp.kmp_clouddrive.share

import com.bririlin.kmp.kmp_clouddrive.base.model.ContentType

/**
 * Lookups for a content type that is absent from this map return null.
 */
private val iconUrls = mapOf(
    ContentType.APP to "https://icons.example/static/25/05/28/47d656845793e22971f8e058a87d4911.png",
    ContentType.DOC to "https://icons.example/static/25/05/28/434521a40a090bc3cc633b41e41ec164.png",
    ContentType.AUDIO to "https://icons.example/static/25/05/28/6cf269475e6a5fcd985709725a2d5205.png",
    ContentType.PDF to "https://icons.example/static/25/05/28/00b70aa6569830c78223c7f20ee0cb44.png",
    ContentType.PPT to "https://icons.example/static/25/05/28/ee2e297ec0a00720a08a3a9161e491cf.png",
    ContentType.TXT to "https://icons.example/static/25/05/27/a4912046b0213473726c681cef25417f.png",
    ContentType.XLS to "https://icons.example/static/25/05/28/dfd643e3057eb921fc4e9811efa1c1a9.png",
    ContentType.ARCHIVE to "https://icons.example/static/25/05/28/9c4bb10e947269038322a671c828fd2a.png",
    ContentType.OTHERS to "https://icons.example/static/25/05/28/54d4cce19dc11255e9808774e64bdd84.png",
    ContentType.FOLDER to "https://icons.example/static/25/05/28/52ce01b037105b131bea3e56cefa66cc.png",
    ContentType.IMAGE to "https://icons.example/static/25/05/28/af82127e4780be70c3807e5c5b10754e.png",
    ContentType.VIDEO to "https://icons.example/static/25/05/28/aab53a1a0579aef5275a446273eb3efe.png"
)

/**
 * Returns the same read-only map on every call.
 */
fun getIconUrls(): Map<ContentType, String> {
    return iconUrls
}

// Share lifetime codes
fun ShareExpiredType.toExpiredCode(): String = when (this) {
    // This when has no else, so every ShareExpiredType value needs its own code here for the file
    // to compile.
    ShareExpiredType.FOREVER -> "f"
    ShareExpiredType.ONE_DAY -> "1"
    ShareExpiredType.SEVEN_DAYS -> "7"
    ShareExpiredType.THIRTY_DAYS -> "30"
}

/**
 * The share helpers under the name the share center and its stats call them by.
 */
object ShareUtil {
    /**
     * The fully qualified name is needed because this member shares the top-level function's name.
     * An unqualified call would resolve to this member and recurse forever.
     */
    fun getIconUrls(): Map<ContentType, String> = com.bririlin.kmp.kmp_clouddrive.share.getIconUrls()

    /**
     * Delegates to the extension, so both call styles give the same code.
     */
    fun toExpiredCode(expiredType: ShareExpiredType): String = expiredType.toExpiredCode()
}
