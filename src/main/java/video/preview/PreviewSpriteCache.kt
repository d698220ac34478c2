/*
 * Turns a video seek position into a preview thumbnail cut from a sprite sheet, keeping decoded
 * sheets and cut frames in process-wide maps keyed by sprite URL. getPreviewFrame finds the sprite
 * covering the time and starts an asynchronous Glide load when the sheet is absent. It answers
 * null until PreviewSpriteTarget stores the bitmap in bitmapCache and clears the loading flag.
 * preloadAround only warms Glide's own cache for upcoming sheets, and resetSpriteCache drops the
 * sheets and frames for one data set.
 */
package video.preview

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.ValueCallback
import app.context2.AppContextHolder
import app.glide.GlideApp
import collectionutil.CollectionUtils
import com.bumptech.glide.request.target.Target
import com.bririlin.kmp.kmp_clouddrive.video.model.PreviewSpriteInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SeekPreviewData
import com.alrivik.business.us.cd.CDParamsService
import kotlin.math.max
import kotlin.math.min

object PreviewSpriteCache {

    /**
     * 视频预览图sprite列表缓存 / level2
     */
    val bitmapCache = mutableMapOf<String, Bitmap>()

    /**
     * 视频预览图加载状态缓存 / level2
     */
    val loadingStates = mutableMapOf<String, Boolean>()

    /**
     * 视频预览图预加载状态缓存 / level2
     */
    private val preloadingStates = mutableMapOf<String, Boolean>()

    /**
     * 视频预览图帧缓存 / level1
     */
    private val frameCache = mutableMapOf<String, HashMap<Int, Bitmap?>>()

    /**
     * Drops the single cached frame kept for this sprite's URL, together with its map.
     */
    private fun clearFrames(info: PreviewSpriteInfo) {
        frameCache[info.url]?.clear()
        frameCache.remove(info.url)
    }

    /**
     * Returns the sprite whose range holds timeMs. Times before the first sprite clamp to index 0
     * and times after the last clamp to the final index. A time in a gap between ranges, or an
     * empty list, gives -1. Example: ranges 0..10000 and 10500..20000 give 1 for 25000 and -1 for
     * 10200.
     */
    private fun findSpriteIndex(
        timeMs: Long,
        spriteInfoList: List<PreviewSpriteInfo>
    ): Int {
        var foundIndex = -1
        if (!CollectionUtils.isEmpty(spriteInfoList)) {
            for (index in spriteInfoList.indices) {
                val info: PreviewSpriteInfo = spriteInfoList[index]
                if (index == 0 && info.beginTime >= timeMs) {
                    foundIndex = index
                    break
                }
                if (timeMs in info.beginTime..info.endTime) {
                    foundIndex = index
                    break
                }
                if (index == spriteInfoList.size - 1 && info.endTime <= timeMs) {
                    foundIndex = index
                    break
                }
            }
        }
        return foundIndex
    }

    fun getPreviewFrame(data: SeekPreviewData?, currentTime: Int, callback: ValueCallback<Bitmap?>) {
        if (data == null) {
            callback.onReceiveValue(null)
            return
        }
        if (CollectionUtils.isEmpty(data.previewSpriteInfoList)) {
            callback.onReceiveValue(null)
            return
        }
        val timeMs = currentTime.toLong()
        val findSpriteIndex = findSpriteIndex(timeMs, data.previewSpriteInfoList!!)
        val spriteInfoList = data.previewSpriteInfoList!!
        val findInfo: PreviewSpriteInfo? = if (findSpriteIndex >= 0 && !CollectionUtils.isEmpty(spriteInfoList) && findSpriteIndex <= spriteInfoList.size) spriteInfoList[findSpriteIndex] else null
        if (findInfo == null) {
            callback.onReceiveValue(null)
            return
        }
        // The first request for a sheet only starts loading and then falls through to a null
        // answer. Repeat calls made while loadingStates is true do not queue another load.
        if (!bitmapCache.containsKey(findInfo.url)
            && loadingStates[findInfo.url] != true
            && !TextUtils.isEmpty(findInfo.url)
        ) {
            // Also marking preloadingStates keeps preloadAround from downloading this URL again.
            preloadingStates[findInfo.url!!] = true
            loadingStates[findInfo.url!!] = true
            val glideTask = GlideApp.with(AppContextHolder.getContext())
                .asBitmap()
                .load(findInfo.url)
            glideTask.into(PreviewSpriteTarget(findInfo))
        }
        val sprite = bitmapCache[findInfo.url]
        if (sprite == null) {
            callback.onReceiveValue(null)
            return
        }
        var index = -1
        // The frame is the first position whose timestamp exceeds timeMs. A time past every entry
        // leaves -1, which max lifts to 0. Example: times 1000, 2000 and 3000 with timeMs 1500
        // give index 1.
        if (!CollectionUtils.isEmpty(findInfo.times)) {
            for (i in 0 until (findInfo.times?.size ?: 0)) {
                if (timeMs < (findInfo.times?.get(i) ?: 0L)) {
                    index = i
                    break
                }
            }
            index = max(0.0, index.toDouble()).toInt()
        }
        // frameCache holds at most one frame per URL, so only a repeat request for the same frame
        // skips cropping.
        val frameBitmap: Bitmap? = frameCache[findInfo.url]?.get(index)
        if (frameBitmap != null) {
            callback.onReceiveValue(frameBitmap)
            return
        }
        var bitmap: Bitmap? = null
        // The body runs once and every break just leaves it. Example: a 1000 by 600 sheet with 5
        // columns and 3 rows gives 200 by 200 frames, and index 7 is cut at x 400, y 200.
        searchFrame@ do {
            val count: Int = findInfo.frameCount
            val col: Int = data.spriteCol
            val row: Int = data.spriteRow
            if (col > 0 && row > 0 && index in 0..count) {
                val frameWidth = sprite.width / col
                val frameHeight = sprite.height / row
                val colIndex = index % col
                val rowIndex = index / col
                val x = colIndex * frameWidth
                val y = rowIndex * frameHeight
                try {
                    bitmap = Bitmap.createBitmap(sprite, x, y, frameWidth, frameHeight)
                    break
                } catch (th: Throwable) {
                    // the frame stays null when it cannot be cut out
                }
            }
            break@searchFrame
        } while (true)
        // Replaces any earlier frame for this URL with this one, null included. A stored null is
        // not served, so the next call crops again.
        clearFrames(findInfo)
        frameCache[findInfo.url!!] = hashMapOf(Pair(index, bitmap))
        callback.onReceiveValue(bitmap)
    }

    /**
     * Removes sheets and cut frames and resets the loading flags for every sprite in data, so the
     * next getPreviewFrame call reloads the sheet. A load still in flight is then discarded by
     * PreviewSpriteTarget. preloadingStates is left as it is, so preloadAround still skips these
     * URLs.
     */
    fun resetSpriteCache(data: SeekPreviewData?) {
        if (data != null) {
            data.previewSpriteInfoList?.forEach {
                val url = it.url
                if (!url.isNullOrEmpty()) {
                    if (bitmapCache[url] != null) {
                        bitmapCache.remove(url)
                    }
                    loadingStates[url] = false
                }
                clearFrames(it)
            }
        }
    }

    /**
     * 根据当前播放时间预加载当前及之后的sprites
     */
    fun preloadAround(timeMs: Long, data: SeekPreviewData?) {
        if (data == null || CollectionUtils.isEmpty(data.previewSpriteInfoList)) {
            return
        }
        // 二分查找或计算索引，这里简单遍历
        val currentIndex = findSpriteIndex(timeMs, data.previewSpriteInfoList!!)
        if (currentIndex < 0) {
            return
        }
        // A non-empty config value must parse as an integer, otherwise toInt throws; an empty
        // value gives the default of 2.
        val preCntStr = CDParamsService.getInstance().getParamValue("cloud_drive_seek_preview_preload_count", "")
        val preCount: Int = if (!TextUtils.isEmpty(preCntStr)) {
            preCntStr!!.toInt()
        } else {
            2
        }
        // Example: currentIndex 3, preCount 2 and four sprites give max = min(5, 4) = 4, so only
        // sprite 3 is requested.
        val preloadCount = currentIndex + preCount
        val max = min(preloadCount, data.previewSpriteInfoList?.size!!)
        // 从当前sprite起预加载若干个sprite（数量可配置，默认2）
        for (i in currentIndex until max) {
            val spriteInfo: PreviewSpriteInfo = data.previewSpriteInfoList!![i]
            val url = spriteInfo.url!!
            if (preloadingStates[url] != true) {
                // 未预加载、未加载
                preloadingStates[url] = true
                // downloadOnly fetches the original-size file into Glide's cache without decoding
                // it, so bitmapCache is not filled here. A later load from getPreviewFrame can
                // then be served from that cache.
                GlideApp.with(AppContextHolder.getContext())
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }
        }
    }


}
