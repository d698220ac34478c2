/*
 * Implements UploadProgressCallback with both callbacks left empty, so every event is ignored.
 */
package app.callback11

import com.alrivik.ai.oss.UploadProgressCallback

class EmptyOssListener : UploadProgressCallback {
    override fun onStateChanged(state: Int, obj: Any?) {}

    override fun onProgress(progress: Float, state: Int, extra: Map<String, Any>?) {}
}
