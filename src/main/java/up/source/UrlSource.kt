package up.source

import android.net.Uri
import media.UriProvider

/** Audio played straight from a network address (audioContext.create with inputType "url"). */
class UrlSource(private val url: String) : UriProvider {

    override suspend fun resolveUri(): Uri = Uri.parse(url)

    override fun cleanup() {
    }
}
