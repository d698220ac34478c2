/*
 * Gets images for comments and uploads them. pickLocalImage suspends until the picker request sent
 * through EventDispatcher calls back. cacheNetImage downloads a URL through Glide's disk cache and
 * copies the file into app-private storage. uploadImage turns a network URL into such a local copy
 * when needed, then uploads it through AIOssUploadHelper2. It deletes that copy after a non-null
 * result.
 */
package com.talvovex.home.comment.common

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import app.context2.AppContextHolder
import cms.PelreTo
import com.talvovex.publish.upload.AIStudioFileUploadTools
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.AIOssUploadHelper2
import com.alrivik.feature.mellazo2.tools.func.awaitFirst
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.ucweb.common.util.network.URLUtil
import app.file2.FileUtils3
import message.EventDispatcher
import message.MessageIds
import miniutil.DomainMatcher
import picker.PickerRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.flow.MutableStateFlow

object AIUgcImagePickerHelper {
    /** This object, as callers name it. */
    @JvmField
    val instance: AIUgcImagePickerHelper = this


    /**
     * 从相册获取一张图片
     */
    suspend fun pickLocalImage(needDialog: Boolean = true): Any? = suspendCoroutine { continuation ->
        val pickerCallback = ImagePickContinuationCallback(continuation)
        // Preview and selection badge are on and cropping is off. Local-image picking is switched
        // by a PelreTo flag that defaults to false.
        val pickerRequest = PickerRequest(needDialog, 1, pickerCallback).apply {
            setShowPreview(true)
            setNeedViewSelected(false)
            setShowSelectBadge(true)
            setNeedCrop(false)
            setEnablePickLocalImage(PelreTo.getBoolean("ai_ugc_comment_enable_pick_local_img", false))
        }
        // Only ImagePickContinuationCallback resumes this non-cancellable suspension. If the
        // picker never calls back, the caller stays suspended.
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_IMAGE_PICKER, 0, 0, pickerRequest)

    }

    //net img to local uri
    suspend fun cacheNetImage(src: String): String? = suspendCancellableCoroutine { continuation ->
        val fileResult = runCatching {
            val headers = LazyHeaders.Builder().apply {
                // Sends the cloud drive cookie only to the cloud drive's host (the referer's) or its
                // subdomains, so image URLs there that require it can load; other hosts get none.
                if (DomainMatcher.matches(Uri.parse(src).host, Uri.parse(CloudDriveCookieModel.getReferer()).host)) {
                    addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0))
                }
            }.build()
            val url = GlideUrl(src, headers)
            val future = Glide.with(AppContextHolder.getApplicationContext())
                .asFile()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .submit()
            // future.get() blocks the calling thread until Glide finishes. downloadNetUrlASync
            // therefore runs this on Dispatchers.IO. Any load error is caught in fileResult and
            // leads to a null result.
            future.get()
        }

        if (fileResult.isSuccess) {
            val file = fileResult.getOrThrow()
            val fileTime = System.currentTimeMillis()

            // Only the image header is decoded, to learn the format. For example, outMimeType
            // "image/png" gives "png", and a file that cannot be decoded falls back to "jpg".
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            val mimeType = options.outMimeType?.substring(options.outMimeType!!.lastIndexOf("/") + 1)
            val fileName = "temp_file_$fileTime.${mimeType ?: "jpg"}"

            val copyResult = runCatching {
                val context = AppContextHolder.getContext()
                val outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)
                outputStream.use { output -> FileInputStream(file).use { input -> input.copyTo(output) } }
                // Returns the absolute path of the copy in the app's files directory. If the copy
                // fails, the result is null rather than an exception.
                context.getFileStreamPath(fileName).absolutePath
            }.getOrNull()

            continuation.resume(copyResult)
        } else {
            continuation.resume(null)
        }
    }

    fun downloadNetUrlASync(url: String, callback: (String?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // The callback runs on an IO thread, not on the caller's thread.
            callback(cacheNetImage(url))
        }
    }

    /**
     * Checked in this order, lower case and upper case, against the file's extension.
     */
    private val imageExtensions = arrayOf("jpg", "jpeg", "png", "gif", "webp")
    suspend fun uploadImage(
        path: String?,
        progressFlow: MutableStateFlow<Float>? = null,
        namespace: String,
        bucket:String
    ): AIOssCallbackResponse? {
        if (path.isNullOrBlank()) return null
        var localPath: String? = null
        return kotlin.runCatching {
            // A network URL is first copied locally, and that path is kept for cleanup. A local
            // path is uploaded as given.
            val filePath = if (URLUtil.isNetworkUrl(path)) {
                cacheNetImage(path).also { localPath = it }
            } else path
            // A failed download makes uploadImage return null at once.
            if (filePath == null) return null

            val endPoint = AIStudioFileUploadTools.getResourceHost()
            val extension = FileUtils3.getExtension(filePath, false)
            // Matches by substring. For example, "png" or "PNG" gives "PNG" and "jpeg" gives
            // "JPEG", while an unlisted extension such as "bmp" is sent as "JPG".
            val type = imageExtensions.firstOrNull { it -> extension.contains(it) || extension.contains(it.uppercase())}?.uppercase() ?: "JPG"
            val call = AIOssUploadHelper2.uploadFile(
                endPoint, namespace, bucket, "", filePath, null, null, type, "", false, 0, UploadResultListener(progressFlow), false
            )
            // Suspends for the first value the upload call emits. Upload progress is reported into
            // progressFlow through UploadResultListener.
            val result = call.awaitFirst()
            if (result != null) {
                // If we successfully uploaded, try to delete the downloaded temp file if it was a net path
                localPath?.let { lp ->
                    kotlin.runCatching {
                        val f = File(lp)
                        if (f.exists()) f.delete()
                    }
                }
            }
            result
        }.onFailure { if (it is CancellationException) throw it }.getOrNull()
    }
}
