package app.study.oss

import android.util.Pair
import callback.BooleanCallback
import kotlin.jvm.internal.Ref
import app.oss.OssUrlBuilder
import oss.OssUploadBytesRequest as PutObjectRequest
import io.reactivex.ObservableEmitter as Emitter2

/**
 * OSS上传回调
 * 处理上传请求提交后的结果
 */
class OssUploadCallback(
    @JvmField val request: PutObjectRequest,
    @JvmField val startTime: Long,
    @JvmField val metadata: MutableMap<String, String>?,
    @JvmField val cdnUrlHolder: Ref.ObjectRef<String>,
    @JvmField val emitter: Emitter2<Pair<String, String>>,
    @JvmField val traceId: String?,
    bucketName: String
) : BooleanCallback {
    /**
     * 应用回调函数处理上传请求
     * 
     * @param input 输入参数
     * @return 上传结果
     */
    override fun invoke(input: Any?): Any {
        val urlBuilder = input as OssUrlBuilder
        // Outcome is reported through emitter by CdnUrlCallback, not by this return value.
        urlBuilder.asyncPutObject(
            request,
            UploadFacade.CdnUrlCallback(
                startTime,
                metadata,
                cdnUrlHolder,
                emitter,
                traceId,
                "sm-frontend-private-img"
            )
        )
        return Unit
    }
}
