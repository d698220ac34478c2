/*
 * Declares loading of a picture's thumbnail and original as Observables of LoadResult, plus static
 * checks for whether a path names an existing local file.
 */
package app.bradavan.load

import android.text.TextUtils
import com.alrivik.feature.bradavan.model.PicInfo
import app.file2.FileUtils3
import io.reactivex.Observable

interface PicLoader {
    fun loadThumbnail(picInfo: PicInfo): Observable<LoadResult>
    fun loadOriginal(picInfo: PicInfo): Observable<LoadResult>

    companion object {
        // True when the picture's local path points to an existing file
        fun hasLocalFile(picInfo: PicInfo): Boolean {
            return !TextUtils.isEmpty(picInfo.path) && FileUtils3.isFileExists(picInfo.path)
        }

        // A null or empty url returns false before any file lookup.
        fun isLocalFile(url: String?): Boolean {
            return !TextUtils.isEmpty(url) && FileUtils3.isFileExists(url)
        }
    }
}
