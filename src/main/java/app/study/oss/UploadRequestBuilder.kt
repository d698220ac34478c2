package app.study.oss

import callback.BooleanCallback
import io.reactivex.Observable as Observable2

/**
 * 上传请求构造器
 * 负责构建OSS上传请求的可观察对象
 */
class UploadRequestBuilder(
    @JvmField val uploadPath: String?,
    @JvmField val objectKey: String?,
    @JvmField val customHeaders: MutableMap<String, String>?,
    @JvmField val fileTags: String?
) : BooleanCallback {
    /**
     * 创建上传请求的Observable对象
     *
     * @param input 要上传的字节数组
     * @return 上传请求的Observable对象
     */
    override fun invoke(input: Any): Any? {
        // Nothing uploads here; the upload starts only when the returned Observable is subscribed,
        // once per subscription.
        val bytes = input as ByteArray
        return Observable2.create(
            OssUploadEmitter(
                uploadPath,
                objectKey,
                bytes,
                customHeaders,
                fileTags
            )
        )
    }
}
