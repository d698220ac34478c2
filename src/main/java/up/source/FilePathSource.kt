package up.source

import android.net.Uri
import media.UriProvider
import java.io.File

/** Audio played from a local file the page names (inputType "filePath"); the file is the page's, so it is kept. */
class FilePathSource(private val path: String) : UriProvider {

    override suspend fun resolveUri(): Uri = Uri.fromFile(File(path))

    override fun cleanup() {
    }
}
