/*
 * Downloads the picture at url through Glide, blocking the calling thread, and stores the
 * resulting file's path and size as path and picFileSize on the PicInfo given at construction. A
 * referer and, when useUus is true, a cookie and a rewritten url are applied before the download.
 * The file check afterwards picks SUCCESS or FAIL.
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

class ThumbnailDownloader(
    private val picInfo: PicInfo
) : (PicInfo) -> LoadResult {
    override fun invoke(param: PicInfo): LoadResult {
        val picInfo = this.picInfo
        return try {
            var resultPath: File? = null
            val beginTime = System.currentTimeMillis()
            var canDownload: Boolean
            var url: String? = picInfo.url
            val headersBuilder = LazyHeaders.Builder()
            if (!TextUtils.isEmpty(picInfo.refUrl)) {
                headersBuilder.addHeader("referer", picInfo.refUrl!!)
            }
            // Adds the cookie header and rewrites the url through the shared delegate
            if (picInfo.useUus == true) {
                val delegateHolder = CommonDelegateHolder
                // The time argument is whole seconds as a string, e.g. 5250 ms becomes "5".
                headersBuilder.addHeader("Cookie", delegateHolder.delegate.getCloudCookie((System.currentTimeMillis() / 1000L).toInt().toString(), true))
                url = delegateHolder.delegate.processUrl(url)
            }
            val futureTarget =
                Glide.with(AppContextHolder.getContext())
                    .load(GlideUrl(url, headersBuilder.build()))
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            resultPath = try {
                // Blocks until Glide delivers the file; a failed download throws and is caught
                // below.
                futureTarget.get()
            } finally {
                // Clears the request even when get throws.
                Glide.with(AppContextHolder.getContext()).clear(futureTarget)
            }

            canDownload = FileUtils3.isFileExists(resultPath?.absolutePath ?: "")

            if (canDownload) {
                picInfo.path = resultPath?.absolutePath
                picInfo.picFileSize = FileUtils3.getFileSize(picInfo.path)
            }

            System.currentTimeMillis()
            if (canDownload) {
                // Cost is elapsed wall time, e.g. begun at 1000 ms and finished at 1400 ms gives
                // 400.
                LoadResult(ResultStatus.SUCCESS, System.currentTimeMillis() - beginTime)
            } else {
                LoadResult(ResultStatus.FAIL, System.currentTimeMillis() - beginTime)
            }
        } catch (exception: Exception) {
            // Exceptions report FAIL with zero cost.
            LoadResult(ResultStatus.FAIL, 0)
        }
    }
}
