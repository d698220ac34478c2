/*
 * A process-wide singleton that forwards byte and URL photo uploads to a replaceable upload
 * strategy. The strategy is picked at construction from UploadConfig's request type and can be
 * swapped later with selectStrategy or setStrategy. Both upload methods pass their arguments
 * through unchanged and return the strategy's Observable.
 */
package photo.upload

import android.util.Pair
import photo.upload.RequestOptions2 as RequestOptions
import com.alrivik.feature.study.edit.task.net.direct.Constant
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy
import com.alrivik.feature.study.edit.task.net.direct.upload.DirectUploadStrategy
import com.alrivik.feature.study.edit.task.net.direct.upload.PhotoUploadStrategy
import app.study.oss.UploadConfig
import io.reactivex.Observable

class PhotoUploader {
    /**
     * Declared lateinit but always set in init, so it is assigned before any upload call.
     */
    private lateinit var uploadWorker: AbsUploadStrategy

    /**
     * The holder creates the instance only on the first getInstance call, through JVM class
     * initialization.
     */
    private object InstanceHolder {
        private val instance = PhotoUploader()

        fun getUploader() = instance
    }

    init {
        selectStrategy(UploadConfig.getRequestType())
    }

    /**
     * FILE_DIRECT selects DirectUploadStrategy; FILE_URL and every other type fall back to
     * PhotoUploadStrategy.
     */
    fun selectStrategy(type: Constant.RequestType) {
        uploadWorker = if(type == Constant.RequestType.FILE_URL) {
            PhotoUploadStrategy()
        }else if(type == Constant.RequestType.FILE_DIRECT) {
            DirectUploadStrategy()
        }else {
            PhotoUploadStrategy()
        }
    }


    /**
     * Affects only later upload calls; Observables already returned were built by the previous
     * strategy.
     */
    fun setStrategy(worker: AbsUploadStrategy) {
        this.uploadWorker = worker
    }

    fun uploadBytes(chid: String, bytes: MutableList<ByteArray>, product: String, statInfo: MutableMap<String, String>, detectedAngleMap: Map<String, String>?, retryCount: Int, requestOptions: RequestOptions?): Observable<Pair<PhotoResponseBean.Data, ByteArray?>> {
        return uploadWorker.uploadBytes(chid, bytes, product, statInfo, detectedAngleMap, retryCount, requestOptions)
    }

    fun uploadUrls(chid: String, imageUrls: List<String>, product: String, statInfo: MutableMap<String, String>, detectedAngleMap: Map<String, String>?, retryCount: Int, requestOptions: RequestOptions?): Observable<Pair<PhotoResponseBean.Data, ByteArray?>> {
        return uploadWorker.uploadUrls(chid, imageUrls, product, statInfo, detectedAngleMap, retryCount, requestOptions)
    }

    companion object {
        fun getInstance(): PhotoUploader {
            return InstanceHolder.getUploader()
        }
    }
}
