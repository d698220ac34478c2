/*
 * Turns an attachment into a URL-encoded image address. It prefers a non-empty CDN URL, then the
 * plain URL, and encodes an empty string when neither exists.
 */
package app.stats

import com.bririlin.kmp_ai_studio.http.data.Attachment2
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class AttachmentUrlEncoder : (Attachment2) -> String {
    override fun invoke(attachment: Attachment2): String {
        val cdnUrl = attachment.image?.cdnUrl?.takeIf { it.isNotEmpty() }
        val url = cdnUrl ?: attachment.image?.url ?: ""
        return URLEncoder.encode(url, StandardCharsets.UTF_8.toString())
    }

}
