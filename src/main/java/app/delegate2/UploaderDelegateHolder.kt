package app.delegate2

import com.alrivik.chat.upload.serivce.UploadCallback
import com.alrivik.chat.upload.serivce.UploadData
import com.alrivik.chat.upload.serivce.UploadLauncher
import com.alrivik.chat.upload.serivce.UploadResultListener
import com.alrivik.chat.upload.serivce.UploadTraceConfig

/**
 * Both upload and event calls throw until a real launcher is assigned.
 */
object UploaderDelegateHolder {

    var delegate: UploadLauncher = object : UploadLauncher {
        override fun onEvent(event: Int, msg: Any?, ext: Map<String, String>) {
            throw NotImplementedError("init uploader delegate first.")
        }

        override fun startUpload(
            uploadTask: UploadTraceConfig,
            sessionId: String?,
            chatBiz: String,
            entry: String,
            data: UploadData,
            expireTime: Int?,
            onStart: UploadResultListener,
            listener: UploadCallback
        ) {
            // Neither onStart nor listener is invoked before this throws, so no upload state is
            // reported.
            throw NotImplementedError("init uploader delegate first.")
        }
    }
}
