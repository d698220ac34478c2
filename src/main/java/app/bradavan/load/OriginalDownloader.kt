/*
 * Downloads the picture at thumbUrl through Glide, blocking the calling thread, and stores the
 * resulting file's path and size as thumbPath and thumbFileSize on the PicInfo given at
 * construction. Headers are built first, then the download runs, then a file check picks SUCCESS
 * or FAIL.
 */
package app.bradavan.load

import android.text.TextUtils
import app.context2.AppContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.Target
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.bradavan.stat.ResultStatus
import bridge.delegates.CommonDelegateHolder
import app.file2.FileUtils3
import java.io.File

class OriginalDownloader(
    private val picInfo: PicInfo
) : (PicInfo) -> LoadResult {
    override fun invoke(param: PicInfo): LoadResult {
        val picInfo = this.picInfo
        return try {
            var resultPath: File? = null
            val beginTime = System.currentTimeMillis()
            var canDownload: Boolean
            var url: String? = picInfo.thumbUrl
            val builder = LazyHeaders.Builder()
            if (!TextUtils.isEmpty(picInfo.refUrl)) {
                builder.addHeader("referer", picInfo.refUrl!!)
            }
            // Adds the cookie header and rewrites the url through the shared delegate
            if (picInfo.useUus == true) {
                val delegateHolder = CommonDelegateHolder
                // The time argument is whole seconds as a string, e.g. 5250 ms becomes "5".
                builder.addHeader("Cookie", delegateHolder.delegate.getCloudCookie((System.currentTimeMillis() / 1000).toInt().toString(), true))
                url = delegateHolder.delegate.processUrl(url)
            }
            val futureTarget =
                Glide.with(AppContextHolder.getContext())
                    .load(GlideUrl(url, builder.build()))
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            resultPath = try {
                // Blocks until Glide finishes; a failed download throws here and lands in the
                // catch below.
                futureTarget.get()
            } finally {
                // Releases the request whether get succeeded or threw.
                Glide.with(AppContextHolder.getContext()).clear(futureTarget)
            }
            canDownload = FileUtils3.isFileExists(resultPath?.absolutePath ?: "")

            if (canDownload) {
                picInfo.thumbPath = resultPath?.absolutePath
                picInfo.thumbFileSize = FileUtils3.getFileSize(picInfo.thumbPath)
            }

            System.currentTimeMillis()
            if (canDownload) {
                // Cost is wall time since beginTime, e.g. started at 1000 ms and done at 1250 ms
                // gives 250.
                LoadResult(ResultStatus.SUCCESS, System.currentTimeMillis() - beginTime)
            } else {
                LoadResult(ResultStatus.FAIL, System.currentTimeMillis() - beginTime)
            }
        } catch (exception: Exception) {
            // Any exception reports FAIL with zero cost, so no timing is kept for failures that
            // throw.
            LoadResult(ResultStatus.FAIL, 0)
        }
    }
}
