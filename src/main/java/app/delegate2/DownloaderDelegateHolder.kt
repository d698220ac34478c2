package app.delegate2

import com.alrivik.chat.config.ChatConfigItem
import com.alrivik.chat.config.download.DownloadListener2
import com.alrivik.chat.config.download.DownloadTask2
import com.alrivik.chat.config.download.DownloaderDelegate

/**
 * Replace before the first download; the default throws instead of notifying the listener.
 */
object DownloaderDelegateHolder {

    var delegate: DownloaderDelegate = object : DownloaderDelegate {
        override fun download(
            task: DownloadTask2,
            config: ChatConfigItem?,
            listener: DownloadListener2?
        ) {
            // The listener is never called, so no completion or failure callback arrives from the
            // default.
            throw NotImplementedError("init downloader delegate first.")
        }
    }
}
