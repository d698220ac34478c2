/*
 * Returns true only for a non-empty URL that starts, ignoring case, with "blob:" or "remote:blob";
 * null gives false.
 */
package app.cloudplayer2

import java.util.Locale

object BlobUrlChecker {
    fun isBlobUrl(url: String?): Boolean {
        if (url == null || url.isEmpty()) return false
        val prefix = "blob:"
        if (url.lowercase(Locale.ROOT).startsWith(prefix)) return true
        if (url.lowercase(Locale.ROOT).startsWith("remote:blob")) return true
        return false
    }
}
