/*
 * Writes a metadata key, fetched from the AIGC HTTP client for the space item's record, into a
 * saved image's EXIF user comment, and opens the share sheet for that record.
 * preLoadImageMetadataAsync can fetch the key early in the shared scope.
 * addMetaDataWithImageBlocking reuses imageMetadata when it is non-empty, fetches it itself when
 * it is not, and then writes EXIF on the IO dispatcher. share suspends until a coroutine in the
 * same scope checks login, creates the share and resumes with the result, with a loading dialog
 * queued through ThreadManager while the request runs.
 */
package com.alrivik.feature.aivideo.player

import android.util.Log
import androidx.exifinterface.media.ExifInterface
import app.context2.AppContextHolder
import app.share4.ShareBridge
import com.talvovex.home.credit.ASHomeCreditHelper
import com.talvovex.home.detail.ASDetailCommonUtils
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.aigc.ASAigcHttpClient
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.ucweb.common.util.thread.ThreadManager
import dialog.LoadingDialog
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

class AiVideoPreviewViewModelKt(private var spaceItem: SpaceItem) {
    private val scope = createDefaultScope()
    private val templateKey = "txt_image_to_video"
    /**
     * Empty means not fetched yet or the last fetch failed; both fetch paths write it and the
     * blocking writer reads it.
     */
    private var imageMetadata: String = ""

    /**
     * One shared instance, so removeRunnable can drop a queued show before it runs.
     */
    private val loadingRunnable = ShowLoadingTask()

    /**
     * Besides closing the dialog, this removes a still-queued show task so the dialog does not
     * appear after the request has ended.
     */
    private fun dismissLoading() {
        LoadingDialog.getInstance(AppContextHolder.getContext()!!).dismiss()
        ThreadManager.removeRunnable(loadingRunnable)
    }

    private fun postLoadingRunnable() {
        // Removing first keeps at most one copy of the task queued.
        ThreadManager.removeRunnable(loadingRunnable)
        ThreadManager.post(2, loadingRunnable)
    }

    /**
     * Starts the metadata fetch in the default scope, so that it is usually done before the first
     * image is saved; a non-empty result is kept for addMetaDataWithImageBlocking. Yields "" on
     * failure, which leaves imageMetadata empty so the blocking call fetches again.
     */
    fun preLoadImageMetadataAsync(): Deferred<String> = scope.async {
        try {
            val response = ASAigcHttpClient.genMetaData(
                templateKey,
                spaceItem.content?.recordId.orEmpty()
            )
            // A non-zero code or null data is thrown so the catch below logs it and yields "".
            if (response.code != 0 || response.data == null) {
                error("metadata request failed: ${response.msg}")
            }
            val metadata = response.data?.metadataKey.orEmpty()
            // A null metadataKey stores "", so the blocking writer will fetch again.
            imageMetadata = metadata
            metadata
        } catch (e: Exception) {
            Log.e("preLoadImageMetadata", "preLoadImageMetadataAsync error", e)
            ""
        }
    }

    /**
     * Blocks the caller until the key is known and written to imagePath's EXIF user comment. It
     * returns true only when the key is non-empty and saveAttributes succeeds; for example, a
     * failed fetch leaves "" and the method returns false without touching the file.
     */
    fun addMetaDataWithImageBlocking(imagePath: String): Boolean {
        return runBlocking {
            if (imageMetadata.isEmpty()) {
                try {
                    // The awaited value replaces imageMetadata; a failed request gives "", which
                    // makes the IO step return false.
                    imageMetadata = createMainScope().async {
                        try {
                            val response = ASAigcHttpClient.genMetaData(
                                templateKey,
                                spaceItem.content?.recordId.orEmpty()
                            )

                            if (response.code != 0 || response.data == null) {
                                error("metadata 请求失败: ${response.msg}")
                            }

                            val metadata = response.data?.metadataKey.orEmpty()
                            // 将结果写入 imageMetadata
                            this@AiVideoPreviewViewModelKt.imageMetadata = metadata
                            metadata
                        } catch (e: Exception) {
                            Log.e("preLoadImageMetadata", "preLoadImageMetadataAsync error", e)
                            ""
                        }
                    }.await()
                } catch (e: Exception) {
                }
            }

            // File I/O runs on the IO dispatcher while the runBlocking thread waits for its
            // Boolean.
            withContext(Dispatchers.IO) {
                try {
                    val startTime = System.currentTimeMillis()

                    val metaData = imageMetadata
                    if (metaData.isEmpty()) error("image metadata 为空")

                    // Any Throwable from opening or saving the EXIF data becomes false rather than
                    // escaping.
                    val writeSuccess = try {
                        val exif = ExifInterface(imagePath)
                        exif.setAttribute(ExifInterface.TAG_USER_COMMENT, metaData)
                        exif.saveAttributes()
                        true
                    } catch (e: Throwable) {
                        false
                    }

                    if (!writeSuccess) {
                        error("写入 EXIF 失败")
                    }

                    true
                } catch (e: Exception) {
                    Log.e("TAG", "addMetaDataWithImage error", e)
                    false
                }
            }
        }
    }

    /**
     * Cancels the scope shared by the prefetch and share coroutines.
     */
    fun cancelScope() {
        scope.cancel()
    }

    /**
     * Resumes with (true, ShareInfo) once a share was created and the sheet opened; otherwise it
     * resumes with (false, null), without any request when the user is not logged in.
     */
    suspend fun share(): Pair<Boolean, ASHomeCreditHelper.ShareInfo?> = suspendCancellableCoroutine { continuation ->
        scope.launch {
            if (!ASDetailCommonUtils.checkLogin()) {
                dismissLoading()
                continuation.resume(Pair(false, null))
                return@launch
            }
            postLoadingRunnable()
            val recordId = spaceItem.content?.recordId
            val response = AIStudioDataAPI.createShare(
                "txt_image_to_video",
                recordId,
                null
            )
            dismissLoading()
            val shareId = response.data?.shareId
            val creatorId = response.data?.creator?.authorId
            // Cover of the first result video, or null when there are none.
            val coverUrl = spaceItem.content?.extra?.resultVideos?.firstOrNull()?.cover?.cdnUrl
            // Both ids must be non-empty; a response with shareId "" falls through to (false,
            // null).
            if (!shareId.isNullOrEmpty() && !creatorId.isNullOrEmpty()) {
                ShareBridge.openShare(
                    response.data?.shareTitle,
                    response.data?.shareSubtitle,
                    coverUrl,
                    shareId,
                    creatorId
                )
                continuation.resume(
                    Pair(
                        true, ASHomeCreditHelper.ShareInfo(
                            "create_record",
                            recordId,
                            coverUrl,
                            shareId
                        )
                    )
                )
                return@launch
            }
            dismissLoading()

            continuation.resume(Pair(false, null))
        }
    }
}
