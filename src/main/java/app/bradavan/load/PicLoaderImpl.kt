/*
 * Resolves a PicInfo into a LoadResult, preferring files already on disk and downloading only when
 * none is found. Local and cache hits return an immediate SUCCESS with zero cost, and an empty
 * source url returns an immediate FAIL. Otherwise a cold Observable runs the matching downloader
 * on the background executor when subscribed. Both paths mutate the PicInfo, filling in its path
 * and size fields.
 */
package app.bradavan.load

import android.text.TextUtils
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.bradavan.stat.ResultStatus
import com.ucweb.common.util.thread.ThreadManager
import app.file2.FileUtils3
import app.host.HostLocator
import io.reactivex.Observable
import io.reactivex.internal.schedulers.ExecutorScheduler

class PicLoaderImpl : PicLoader {
    override fun loadThumbnail(picInfo: PicInfo): Observable<app.bradavan.load.LoadResult> {
        val path = picInfo.path
        if (!TextUtils.isEmpty(path) && FileUtils3.isFileExists(path)) {
            val loadResult = app.bradavan.load.LoadResult(
                ResultStatus.SUCCESS, 0
            )
            // The size is filled in only when not yet known (zero or negative), so a size already
            // set is kept.
            if (FileUtils3.isFileExists(picInfo.path) && picInfo.picFileSize <= 0) {
                picInfo.picFileSize = FileUtils3.getFileSize(picInfo.path)
            }
            return Observable.just(loadResult)
        } else if (!TextUtils.isEmpty(picInfo.cacheId)) {
            // Falls back to a copy already kept in the web cache
            val localPath = HostLocator.getInstance().webCache.getFilePath(picInfo.cacheId)
            if (!TextUtils.isEmpty(localPath) && FileUtils3.isFileExists(localPath)) {
                // Storing the cache path means the next call takes the first branch directly.
                picInfo.path = localPath
                val loadResult =
                    app.bradavan.load.LoadResult(
                        ResultStatus.SUCCESS, 0
                    )

                if (FileUtils3.isFileExists(picInfo.path) && picInfo.picFileSize <= 0) {
                    picInfo.picFileSize = FileUtils3.getFileSize(picInfo.path)
                }
                return Observable.just(loadResult)

            }

        }

        // Also reached when the cache has no file for cacheId; without a url there is nothing to
        // download.
        if (TextUtils.isEmpty(picInfo.url)) {
            val loadResult =
                app.bradavan.load.LoadResult(
                    ResultStatus.FAIL, 0
                )
            return Observable.just(loadResult)
        }

        // Nothing downloads until subscription; map then runs the blocking download on a
        // background thread and emits one result.
        return Observable.just(picInfo)
            .subscribeOn(ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
            .map(
                ThumbnailLoadMapper(ThumbnailDownloader(picInfo))
            )
    }

    override fun loadOriginal(picInfo: PicInfo): Observable<app.bradavan.load.LoadResult> {
        // Original loading reads and writes the thumb fields: thumbPath as the file on disk and
        // thumbUrl as the source.
        val path = picInfo.thumbPath
        if (!TextUtils.isEmpty(path) && FileUtils3.isFileExists(path)) {
            val loadResult =
                app.bradavan.load.LoadResult(
                    ResultStatus.SUCCESS, 0
                )
            if (FileUtils3.isFileExists(picInfo.thumbPath) && picInfo.thumbFileSize <= 0) {
                picInfo.thumbFileSize = FileUtils3.getFileSize(picInfo.thumbPath)
            }
            return Observable.just(loadResult)
        }

        if (TextUtils.isEmpty(picInfo.thumbUrl)) {
            val loadResult =
                app.bradavan.load.LoadResult(
                    ResultStatus.FAIL, 0
                )
            return Observable.just(loadResult)
        }
        return Observable.just(picInfo)
            .subscribeOn(ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
            .map(
                OriginalLoadMapper(OriginalDownloader(picInfo))
            )
    }
}
