/*
 * Adapts a downloader function into an RxJava map step by forwarding each PicInfo to it.
 */
package app.bradavan.load

import com.alrivik.feature.bradavan.model.PicInfo
import io.reactivex.functions.Function

class OriginalLoadMapper(
    private val downloader: (PicInfo) -> LoadResult
) : Function<PicInfo, LoadResult> {
    override fun apply(param: PicInfo): LoadResult {
        return downloader.invoke(param)
    }
}
