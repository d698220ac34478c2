package app.study.oss

import callback.BooleanCallback
import java.util.concurrent.Executor

/**
 * 使用执行器的字节数组上传器
 * 将请求头与执行器一并传给上传接口
 */
class ByteArrayUploadWithExecutor(
    @JvmField val uploadKey: String,
    @JvmField val additionalHeaders: MutableMap<String, String>?,
    @JvmField val threadPool: Executor,
    @JvmField val randomSuffix: String?
) : BooleanCallback {
    /**
     * 上传字节数组
     * 
     * @param input 要上传的字节数组
     * @return 上传结果
     */
    override fun invoke(input: Any): Any? {
        // Headers, executor and suffix are forwarded unchanged and may each be null.
        val bytes = input as ByteArray
        return UploadFacade.uploadBytes(
            bytes,
            uploadKey,
            additionalHeaders,
            threadPool,
            randomSuffix
        )
    }
}
