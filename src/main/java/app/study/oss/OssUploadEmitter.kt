package app.study.oss

import android.text.TextUtils
import android.util.Pair
import cms.PelreTo
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKeyManager
import oss.OssUploadBytesRequest as PutObjectRequest
import java.util.UUID
import kotlin.jvm.internal.Ref
import io.reactivex.ObservableEmitter as Emitter2
import io.reactivex.ObservableOnSubscribe as ObservableSource

/**
 * OSS上传发射器
 * 负责执行实际的OSS上传流程并通过RxJava发布结果
 */
class OssUploadEmitter(
    @JvmField val customPrefix: String?,
    @JvmField val objectKey: String?,
    @JvmField val fileBytes: ByteArray,
    @JvmField val uploadMetadata: MutableMap<String, String>?,
    @JvmField val fileExtension: String?
) : ObservableSource<Pair<String, String>> {
    /**
     * 订阅OSS上传执行器
     * 执行上传流程并将结果发送给监听者
     *
     * @param emitter 结果发布器
     */
    override fun subscribe(emitter: Emitter2<Pair<String, String>>) {
        val customHeaders = this.uploadMetadata
        val fileType = this.fileExtension
        val startTime = System.currentTimeMillis()
        // The final object path is held in a shared reference so the upload callback reports the
        // same path used in the request.
        val cdnUrl = Ref.ObjectRef<String>()
        cdnUrl.element = ""
        var basePath: String?
        basePath = if (PelreTo.getBoolean("camera_oss_upload_add_rootpath", false)) {
            "client_upload/image/"
        } else {
            "image/"
        }

        // 处理上传路径，确保路径以/结尾
        if (customPrefix != null && !TextUtils.isEmpty(customPrefix)) {
            // A caller prefix replaces the CMS root path entirely, so "a" becomes "a/" and "a/"
            // stays unchanged.
            basePath = customPrefix
            if (!customPrefix.endsWith("/")) {
                basePath = "$customPrefix/"
            }
        }

        // 处理对象名称
        if (objectKey != null && !TextUtils.isEmpty(objectKey)) {
            cdnUrl.element = basePath + objectKey
        } else {
            // With no key, a random 32-hex-character name with a ".jpg" extension is used,
            // whatever the real content type.
            val uuid = UUID.randomUUID().toString().replace("-", "")
            cdnUrl.element = basePath + uuid + ".jpg"
        }

        // 创建OSS上传请求
        val ossPutObjectRequest = PutObjectRequest("sm-frontend-private-img", cdnUrl.element, fileBytes)

        // 从OSS STS提供者获取STS密钥
        val stsKeyObservable = OssStsKeyManager.instance.getStsKey("sm-frontend-private-img", null)
        
        // 使用OSS客户端默认工厂创建OSS客户端并获取上传器
        val clientFactoryFunction = OssDefaultClientFactory()
        val clientFactoryAdapter = FunctionToUploaderAdapter(clientFactoryFunction)
        // A client is built only after an STS key arrives; key or client errors go to
        // UploadErrorCallback.
        val uploaderOfMappedObservable = stsKeyObservable.map(clientFactoryAdapter)

        // 订阅OSS客户端并提交上传请求
        uploaderOfMappedObservable.subscribe(
            OssUploadCallback(
                ossPutObjectRequest,
                startTime,
                customHeaders,
                cdnUrl,
                emitter,
                fileType,
                "sm-frontend-private-img"
            )::invoke,
            UploadErrorCallback(emitter)::invoke
        )
    }
}
