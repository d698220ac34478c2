/*
 * Bridges the video generator's ResourceLoader2 calls to the app's upload, download and
 * dynamic-library services. uploadImage sends the image through AIOssUploadHelper2 and writes the
 * server's material id and CDN URL back into the same UploadImageInfo before reporting it. Each of
 * the three download methods wraps its completion in a listener, records that listener in a
 * per-kind list, and submits a DownloadTask2 to the RenvaVanMaterialModel singleton. loadPagLib
 * completes at once when the PAG library is already ready and loaded, and otherwise asks
 * PagLibLoader to load it.
 */
package com.alrivik.feature.searchpage.aistudio.video

import android.os.Looper
import app.aistudio.PagLibLoader
import com.bririlin.kmp_ai_studio.video.generator.ResourceLoader2
import com.bririlin.kmp_ai_studio.video.generator.UploadImageInfo
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.AIOssUploadHelper2
import com.alrivik.feature.dynamiclib.DynamicLibLoader
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observer as DataObserver

/**
 * Implements ResourceLoader2 by uploading user images to OSS and handing PAG, image and video
 * downloads to the shared RenvaVanMaterialModel.
 */
class AiVideoMaterialUploader : ResourceLoader2 {

    /**
     * Each downloadPagMaterial call appends its listener here; pendingImages and pendingVideos
     * collect the listeners of downloadImage and downloadVideo in the same way.
     */
    private val pendingMaterials = mutableListOf<RenvaVanMaterialModel.DownloadListener2>()
    private val pendingImages = mutableListOf<RenvaVanMaterialModel.DownloadListener2>()
    private val pendingVideos = mutableListOf<RenvaVanMaterialModel.DownloadListener2>()

    /**
     * The upload result is observed on the main looper, so completion runs on the main thread.
     * completion is called only from onNext, with the updated image, or from onError, with the
     * failure; onComplete and onSubscribe do nothing.
     */
    override fun uploadImage(image: UploadImageInfo, completion: (Result<UploadImageInfo>) -> Unit) {
        // No biz id or entry is given for these uploads (both were null): empty strings.
        AIOssUploadHelper2.uploadFileSimple(
            null,
            "",
            "",
            image.fileName,
            null,
            image.md5,
            image.mimeType,
            false,
            0,
            null
        )
            .observeOn(AndroidSchedulers.from(Looper.getMainLooper())).subscribe(object : DataObserver<AIOssCallbackResponse> {
                override fun onComplete() {
                }

                override fun onNext(result: AIOssCallbackResponse) {
                    // remoteUrl receives the material id and localPath the CDN URL; the image is
                    // changed in place and that same object is passed to Result.success.
                    image.remoteUrl = result.data.material_id
                    image.localPath = result.data.material_cdn_url
                    completion(Result.success(image))
                }

                override fun onError(e: Throwable) {
                    completion(Result.failure(e))
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }

    override fun downloadPagMaterial(material: AiVideoTemplate.PagMaterial, completion: (Result<Unit>) -> Unit) {
        val id = material.id
        val downloadUrl = material.downloadUrl
        val downloadListener = PagDownloadListener(completion)
        pendingMaterials.add(downloadListener)
        // The third argument is the type value passed for PAG materials; downloadImage passes 2
        // and downloadVideo 5 on otherwise identically built tasks.
        val downloadTask = RenvaVanMaterialModel.DownloadTask2(
            id,
            downloadUrl,
            1,
            downloadListener
        )
        RenvaVanMaterialModel.getInstance().startDownload(downloadTask)
    }

    override fun loadPagLib(material: AiVideoTemplate.PagMaterial, completion: (Result<Unit>) -> Unit) {
        val libInfo = PagLibLoader.libInfo
        // Both checks must pass: a library that is ready but not yet loaded still goes through
        // PagLibLoader.load. On this fast path the success callback is handed to
        // ThreadManager.post rather than invoked directly.
        if (DynamicLibLoader.getInstance().isLibReady(libInfo) && DynamicLibLoader.getInstance().isLoaded(libInfo)) {
            ThreadManager.post(2) { completion(Result.success(Unit)) }
        } else {
            PagLibLoader.getInstance().load(LibLoadListener(completion))
        }
    }

    override fun downloadImage(image: AiVideoTemplate.Image, completion: (Result<Unit>) -> Unit) {
        val id = image.materialId
        val downloadUrl = image.cdnUrl
        val downloadListener = ImageDownloadListener2(completion)
        pendingImages.add(downloadListener)
        val downloadTask = RenvaVanMaterialModel.DownloadTask2(
            id,
            downloadUrl,
            2,
            downloadListener
        )
        RenvaVanMaterialModel.getInstance().startDownload(downloadTask)
    }

    override fun downloadVideo(video: AiVideoTemplate.Video, completion: (Result<Unit>) -> Unit) {
        val id = video.materialId
        val downloadUrl = video.cdnUrl
        val downloadListener = VideoDownloadListener(completion)
        pendingVideos.add(downloadListener)
        val downloadTask = RenvaVanMaterialModel.DownloadTask2(
            id,
            downloadUrl,
            5,
            downloadListener
        )
        RenvaVanMaterialModel.getInstance().startDownload(downloadTask)
    }

}
