package up.source

import android.net.Uri
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import media.UriProvider
import java.io.File
import java.io.IOException

/**
 * Audio handed over inline as base64 (inputType "base64"), with or without a "data:...;base64,"
 * prefix. It is decoded into a temporary file on first use; cleanup deletes that file.
 */
class Base64AudioSource(private val base64: String) : UriProvider {

    @Volatile
    private var tempFile: File? = null

    override suspend fun resolveUri(): Uri = withContext(Dispatchers.IO) {
        val file = tempFile ?: decodeToFile().also { tempFile = it }
        Uri.fromFile(file)
    }

    private fun decodeToFile(): File {
        val payload = base64.substringAfter("base64,", base64)
        val bytes = try {
            Base64.decode(payload, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            throw IOException("invalid base64 audio data", e)
        }
        val file = File.createTempFile("jalnotec_audio", ".tmp")
        file.writeBytes(bytes)
        return file
    }

    override fun cleanup() {
        tempFile?.delete()
        tempFile = null
    }
}
