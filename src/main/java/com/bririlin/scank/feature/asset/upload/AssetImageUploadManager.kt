/*
 * Uploads each record's origin and result images that have no URL yet, and stores the string that
 * RemoteStringProvider returns as that record's URL. uploadOss puts one AsyncCall on a channel for
 * each missing URL whose path is set, then closes the channel. MAX_REQUEST_COUNT coroutines then
 * take calls from the channel in parallel. Each AsyncCall compresses a file that is too large,
 * fetches its URL, writes the URL to the shared record and reports progress to processListener.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp.base.utils.ValueCallback2
import app.network2.FileUtils2 as DownloadUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import ai.net.RemoteStringProvider

class AssetImageUploadManager(
    private val list: List<AssetsPictureRecord>
) {

    companion object {
        private const val MAX_REQUEST_COUNT = 6
        private const val MAX_UPLOAD_FILE_SIZE = 1_572_864L
    }

    /**
     * Receives ProgressData(list size, number of records with both URLs set) after each upload;
     * for example, 3 records with one complete gives (3, 1).
     */
    var processListener: ValueCallback2<ProgressData>? = null

    private inner class AsyncCall constructor(
        private val record: AssetsPictureRecord,
        private val path: String,
        private val isOrigin: Boolean,
    ) {

        suspend fun uploadImageToOss() {
            DownloadUtils.resolvePath(path)
            // Missing metadata reads as size 0, so that file is sent uncompressed.
            val fileSize = SystemFileSystem.metadataOrNull(Path(path))?.size ?: 0L
            var uploadPath = path
            if (fileSize > MAX_UPLOAD_FILE_SIZE) {
                uploadPath = ImageCompressHelper.compressImageFile(path, MAX_UPLOAD_FILE_SIZE)
            }

            val url = RemoteStringProvider.fetch(uploadPath)

            // The local path, not the compressed one, is what gets recorded.
            if (isOrigin) {
                record.originUrl = url
                OssUploadRecorder.instance.record(path, this.record.originUrl)
            } else {
                this.record.resultUrl = url
                OssUploadRecorder.instance.record(path, this.record.resultUrl)
            }
            val process = list.count { !it.originUrl.isNullOrEmpty() && !it.resultUrl.isNullOrEmpty() }
            processListener?.onReceiveValue(ProgressData(list.size, process))
        }
    }


    private val backgroundScope by lazy { createMainScope() }

    private var uploadOssTaskChannel = Channel<AsyncCall>(capacity = Channel.UNLIMITED)

    suspend fun uploadOss() {
        // A fresh channel is needed on every call because the previous one was closed; with
        // unlimited capacity, send never suspends.
        uploadOssTaskChannel = Channel(capacity = Channel.UNLIMITED)
        list.forEach {
            if (it.originUrl.isNullOrEmpty()) {
                val originPath = it.originPath
                if (!originPath.isNullOrEmpty()) {
                    uploadOssTaskChannel.send(AsyncCall(it, originPath, true))
                }
            }
            if (it.resultUrl.isNullOrEmpty()) {
                val resultPath = it.resultPath
                if (!resultPath.isNullOrEmpty()) {
                    uploadOssTaskChannel.send(AsyncCall(it, resultPath, false))
                }
            }

        }

        // Closing before the consumers start lets each for loop end once the queue is drained.
        uploadOssTaskChannel.close()

        // A fixed number of consumers drain the queued uploads in parallel
        val consumeJobList = ArrayList<Job>(MAX_REQUEST_COUNT)
        repeat(MAX_REQUEST_COUNT) {
            val consumeJob = backgroundScope.launch {
                for (item in uploadOssTaskChannel) {
                    item.uploadImageToOss()
                }
            }
            consumeJobList.add(consumeJob)
        }

        // uploadOss returns only after every consumer has finished.
        for (it in consumeJobList) {
            it.join()
        }
    }
}
