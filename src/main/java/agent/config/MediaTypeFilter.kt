/*
 * Decides whether an input type may be offered. Document, album and capture types need uploads
 * enabled and the matching document or image section enabled, with positive size and count limits;
 * every other type passes.
 */
package agent.config

import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.qk_export.MoreInputType

class MediaTypeFilter(private val config: UploadConfig?) : (String) -> Boolean {
    override fun invoke(type: String): Boolean {
        return if (type == MoreInputType.DOCUMENT.type) {
            config?.enable == true &&
                    config.document.enable &&
                    config.document.maxFileSize > 0 &&
                    config.document.maxCount > 0
        } else if (type == MoreInputType.ALBUM.type || type == MoreInputType.CAPTURE.type) {
            config?.enable == true &&
                    config.image.enable &&
                    config.image.maxFileSize > 0 &&
                    config.image.maxCount > 0
        } else {
            true
        }
    }
}
