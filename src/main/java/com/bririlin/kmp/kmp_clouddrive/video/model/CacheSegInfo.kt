/*
 * Describes one buffered range of a media item as start and end points on a scale from 0 to total.
 * The init block clamps the inputs, then isValid gates every derived value: the percent getters
 * return -1 and the lengths return 0 for an invalid range. compareTo sorts ranges by start, then
 * by end.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 缓存信息
 */
class CacheSegInfo(val total: Float, start: Float, end: Float) :
    Comparable<Any?> {
    val start: Float // 起始点
    val end: Float // 结束点

    /**
     * 缓存位置是否有效
     *
     * @param position 位置
     * @return 是否有效
     */
    fun checkPositionValid(position: Int): Boolean {
        return isValid() && start <= position && position <= end
    }

    /**
     * 是否有效
     *
     * @return 是否有效
     */
    fun isValid(): Boolean {
        // Clamping in init cannot fix a start beyond end or a total of 0 or less, so those cases
        // still fail here; requiring total > 0 also keeps the percent divisions defined.
        if (start <= end && end <= total && start >= 0 && total > 0) {
            return true
        }
        return false
    }

    /**
     * 获取区间分割百分比
     *
     * @return -1则表示无效
     */
    val startPercent: Float
        get() = if (isValid()) start / total else -1f

    /**
     * 百分比
     *
     * @return -1则表示无效
     */
    fun getEndPercent(): Float {
        return if (isValid()) end / total else -1f
    }

    /**
     * 区间长度
     *
     * @param minUnit
     * 最小单位长度
     * @return 区间长度
     */
    fun getLength(minUnit: Float): Float {
        return if (isValid()) {
            // The range counts both ends, so start 10 and end 20 with minUnit 1 give 11.
            end - start + minUnit
        } else 0f
    }

    val length: Float
        get() = getLength(1f)

    /**
     * The argument must be a CacheSegInfo or the cast throws. An invalid range sorts before a
     * valid one, and two invalid ranges compare equal.
     */
    override fun compareTo(other: Any?): Int {
        val seg = other as CacheSegInfo
        if (seg.isValid() && this.isValid()) {
            if (this.start == seg.start) {
                if (this.end == seg.end) {
                    return 0
                } else if (this.end > seg.end) {
                    return 1
                } else {
                    return -1
                }
            } else if (this.start > seg.start) {
                return 1
            } else {
                return -1
            }
        } else {
            if (seg.isValid()) {
                return -1
            } else if (this.isValid()) {
                return 1
            } else {
                return 0
            }
        }
    }

    override fun toString(): String {
        return "SegInfo start=" + start + ",end=" + end + "."
    }

    /**
     * With total 100, a start of -5 becomes 0 and an end of 120 becomes 100; a start above total
     * is kept as is.
     */
    init {
        var start = start
        if (start < 0) {
            start = 0f
        }
        this.start = start
        this.end = if (end <= total) end else total
    }
}
