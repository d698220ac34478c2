/*
 * Turns a JSON description of a video's renditions into a list that holds at most one entry per
 * resolution level, ordered from the longest side down. parseResolutions reads an optional default
 * size and a "resolutionList" array, and builds a VideoResolution for each usable entry. Each
 * VideoResolution finds its level in its init block by scanning
 * VideoResolutionLevel.levelsByWidthDesc. The entries are then sorted with compareTo and thinned
 * level by level, with the default given priority in its own level, and the result is stored in
 * the resolutions and defaultResolution fields.
 */
package com.alrivik.feature.player.resolution

import android.text.TextUtils
import org.json.JSONObject
import java.util.Arrays
import kotlin.math.max

class ResolutionParser {

    /**
     * Each threshold is compared against the longer side of a frame, so the portrait and landscape
     * forms of one size land in the same level.
     */
    enum class VideoResolutionLevel(private val mMinWidth: Int, private val mDesc: String) {
        LOW(0, "low"),
        NORMAL(480, "normal"),
        HIGH(960, "high") ,
        SUPER(1440, "super") ,
        SHD_2K(2048, "2K"),
        SHD_4K(3840, "4K")
        ;

        companion object {
            // Level 按照 MinWidth 降序
            val levelsByWidthDesc = arrayOf(SHD_4K, SHD_2K, SUPER, HIGH, NORMAL, LOW)
        }

        fun match(width: Int, height: Int) : Boolean {
            val squeeze = width.coerceAtLeast(height)
            return squeeze >= mMinWidth
        }

        override fun toString(): String {
            return "VideoResolutionLevel{" +
                    "desc='" + mDesc + '\'' +
                    '}'
        }
    }

    /**
     * Construction throws IllegalArgumentException when no level matches, so every instance
     * carries a level.
     */
    class VideoResolution internal constructor(private val width: Int, private val height: Int, private val url: String, private val bandwidth: Int) : Comparable<VideoResolution> {
        val level: VideoResolutionLevel
        override fun compareTo(other: VideoResolution): Int {
            if (this === other) {
                return 0
            }
            val oHeight = other.height
            val oWidth = other.width
            // Sorts by the longer side, largest first. For example, 1920x1080 against 1280x720
            // compares 1280 with 1920 and gives a negative result, so the 1920 entry goes first.
            // An entry whose width or height is not positive sorts after every valid entry.
            val oKey = if (oWidth > 0 && oHeight > 0) max(oWidth, oHeight) else -1
            val key = if (width > 0 && height > 0) max(width, height) else -1
            return oKey.compareTo(key)
        }

        /**
         * Equality covers size, bandwidth, url and the level derived from the size; together with
         * hashCode it lets the LinkedHashSet in parseResolutions drop exact repeats.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false
            val that = o as VideoResolution
            return width == that.width &&
                    height == that.height &&
                    bandwidth == that.bandwidth &&
                    TextUtils.equals(url, that.url) &&
                    level == that.level
        }

        override fun hashCode(): Int {
            return Arrays.hashCode(arrayOf(width, height, url, bandwidth, level))
        }

        override fun toString(): String {
            return "VideoResolution{" +
                    "Width=" + width +
                    ", Height=" + height +
                    ", Level=" + level +
                    ", url=" + url +
                    '}'
        }

        init {
            // Takes the first, and so the highest, level the longer side reaches. For example,
            // 1920x1080 misses SHD_4K (3840) and SHD_2K (2048) and gets SUPER (1440). Since LOW
            // needs only 0, a size throws only when both of its sides are negative.
            level = VideoResolutionLevel.levelsByWidthDesc.firstOrNull { it.match(width, height) }
                ?: throw IllegalArgumentException("Invalid Resolution($width x $height)")
        }
    }

    private var resolutions: List<VideoResolution>? = null
    private var defaultResolution: VideoResolution? = null

    fun parseResolutions(videoUrl: String?, width: Int, height: Int, json: String?) : Boolean{
        if (TextUtils.isEmpty(json)) {
            return false
        }
        try {
            val set: MutableSet<VideoResolution> = LinkedHashSet(3)
            val jsonObject = JSONObject(json)
            var bandwidth = 0
            // The bandwidth is read as a string and parsed; a missing, empty or non-numeric value
            // leaves 0.
            val defaultBdWidth = jsonObject.optString("defaultBandwidth")
            if (!TextUtils.isEmpty(defaultBdWidth)) {
                try {
                    bandwidth = defaultBdWidth.toInt()
                } catch (ignored: Throwable) {
                }
            }
            val defaultWidth = jsonObject.optInt("defaultWidth", 0)
            val defaultHeight = jsonObject.optInt("defaultHeight", 0)
            // The default entry is built only when both sides are positive. It is added first, so
            // the stable sort below keeps it ahead of list entries with the same longer side.
            if (defaultHeight > 0 && defaultWidth > 0) {
                val defaultResolution = VideoResolution(defaultWidth, defaultHeight, videoUrl!!, bandwidth)
                this.defaultResolution = defaultResolution
                set.add(defaultResolution)
                defaultResolution.toString()
            }
            val resolutionList = jsonObject.optJSONArray("resolutionList")
            resolutionList?.let {
                var i = 0
                val len = it.length()
                while (i < len) {
                    // A null or non-object item is skipped, and later items are still read.
                    val item = it.optJSONObject(i)
                    if (item == null) {
                        i++
                        continue
                    }
                    val bdWidth = item.optString("bandwidth")
                    var itemBandwidth = 0
                    if (!TextUtils.isEmpty(bdWidth)) {
                        try {
                            itemBandwidth = bdWidth.toInt()
                        } catch (ignored: Throwable) {
                        }
                    }
                    val itemWidth = item.optInt("width", 0)
                    val itemHeight = item.optInt("height", 0)
                    val url = item.optString("url")
                    // An entry needs a non-negative bandwidth and width and a non-empty url.
                    // Height is not checked, but with width at least 0 the longer side is never
                    // negative, so such an entry still gets at least LOW.
                    if (itemBandwidth >= 0 && itemWidth >= 0 && !TextUtils.isEmpty(url)) {
                        val resolution = VideoResolution(itemWidth, itemHeight, url, itemBandwidth)
                        resolution.toString()
                        set.add(resolution)
                    }
                    i++
                }
            }

            // 每个VideoResolutionLevel最多只保留一个元素：
            // 默认分辨率所在档保留默认分辨率，其余档保留排序后的第一个
            var lastResolutionLevel: VideoResolutionLevel? = null
            val toRemove = defaultResolution
            val values : MutableList<VideoResolution> = ArrayList(set)
            values.sort()
            val iterator: MutableIterator<VideoResolution> = values.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                // Sorting puts the entries of each level next to each other. Example: a default of
                // 1024x576 (HIGH) and list entries of 1920x1080 and 1280x720 sort as 1920, 1280,
                // 1024. The 1920 entry is kept and SUPER is recorded, 1280 is dropped because it
                // shares HIGH with the default, and 1024 is kept. With no default, the first entry
                // of each level wins.
                if (toRemove != null && toRemove.level == next.level && next !== toRemove || (lastResolutionLevel != null && lastResolutionLevel === next.level)) {
                    iterator.remove()
                } else {
                    lastResolutionLevel = next.level
                }
            }
            resolutions = values

            // True only when at least one entry survived the filtering.
            return resolutions?.isNotEmpty() == true
        } catch (e: Exception) {
            return false
        }
    }

}
