package app.study.oss

import android.util.Pair
import callback.BooleanCallback
import io.reactivex.Observable as Observable2

/**
 * 配对上传函数
 * 负责将配对的数据上传到OSS
 */
class PairUploadFunction(
    @JvmField val uploadPath: String?,
    @JvmField val objectKey: String?,
    @JvmField val metadata: MutableMap<String, String>?,
    @JvmField val fileExtension: String?
) : BooleanCallback {
    /**
     * 应用函数执行上传
     * 
     * @param pair 要上传的配对数据
     * @return 上传结果的Observable
     */
    override fun invoke(pair: Any): Any {
        val dataPair = pair as Pair<ByteArray?, String?>
        // The upload runs on each subscription and reports through the emitter handed to
        // OssUploader.uploadImage.
        return Observable2.create { emitter ->
            OssUploader.uploadImage(
                uploadPath,
                objectKey,
                dataPair,
                metadata,
                fileExtension,
                emitter
            )
        }
    }
}
