/*
 * Text helpers for a player UI: a line wrapper measured with Paint, a URL-path hasher and a
 * duration formatter. The wrapper caps the line count and ends the last line with "..." plus a
 * kept tail. Wrapping relies on a shared binary search that finds how many leading characters fit
 * in a width in front of a fixed suffix. fitTailWidth runs that search with a tail cut from the
 * end of the string.
 */
package player.time

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import codec3.Md5Util
import java.net.URL
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * 文本格式化与处理工具。
 *
 * 提供文本折行、URL 处理、时长格式化等文本处理能力。
 */
object TextFormatter {

    /**
     * 保留 input 末尾 end 个字符（前面加 prefix）作为尾部，再二分搜索前面可容纳的前缀长度。
     *
     * @param stringLen 原始字符串的总长度
     * @param end 尾部保留的字符数
     * @param tailString 保存尾部结果（prefix + 保留后缀）的引用
     * @param prefix 尾部前缀
     * @param input 原始字符串
     * @param paint 测量画笔
     * @param allWidth 可用宽度
     * @return 可保留的前缀长度，不小于 0
     */
    @JvmStatic
    fun fitTailWidth(stringLen: Int, end: Int, tailString: Ref.ObjectRef<String>, prefix: String, input: String, paint: Paint, allWidth: Int): Int {
        // For example, stringLen 20 and end 5 give begin 15: the tail is the prefix plus the last
        // 5 characters, and up to 15 leading characters are tried. A negative begin keeps the
        // whole input as the tail.
        val begin = stringLen - end
        tailString.element = prefix + input.substring(begin.coerceAtLeast(0))
        val charArray = input.toCharArray()
        return binarySearchFitLength(paint, allWidth, charArray, begin, tailString.element).coerceAtLeast(0)
    }

    /**
     * 二分搜索在指定宽度内可容纳的前缀字符数。
     *
     * @param paint 测量画笔
     * @param width 可用宽度
     * @param chars 原始字符数组
     * @param maxLen 最大长度
     * @param suffix 固定后缀
     * @return 前缀长度
     */
    private fun binarySearchFitLength(paint: Paint, width: Int, chars: CharArray, maxLen: Int, suffix: String): Int {
        var min = 0
        var max = maxLen
        var mid = 0
        // Trace with maxLen 10, where 7 characters fit and 8 do not: mid 5 fits (min 6), mid 8 is
        // too wide (max 7), then mid 6 and mid 7 both fit. min reaches 8 and 7 is returned.
        while (min <= max) {
            mid = (min + max) / 2
            val textWidth = paint.measureText(String(chars, 0, mid) + suffix)
            if (textWidth > width) {
                // 收缩上界；mid 暂存原上界，循环在此结束时返回的就是它
                val newMax = mid - 1
                mid = max
                max = newMax
            } else if (textWidth < width) {
                min = mid + 1
            } else {
                break
            }
        }
        return mid
    }

    /**
     * 将原始字符串按 allWidth 折行，不超过 maxLineCount 行，
     * 最后一行放不下时以省略号加末尾 lastCount 个字结尾。
     *
     * @param input 原始文字
     * @param allWidth 宽度
     * @param lastCount 最后一行省略号后保留的末尾字数
     * @param textSize 字体大小
     * @param style 字体样式
     * @param maxLineCount 最大折行行数
     * @param skipType 最后一行尽量保留显示的子串
     * @return 折行后的字符串，行间以 \n 分隔
     */
    fun wrapText(input: String, allWidth: Int, lastCount: Int, textSize: Float, style: Int, maxLineCount: Int, skipType: String?): String {
        val inputToUse = input
        // Zero width, empty input, or input shorter than lastCount is returned without wrapping.
        if (allWidth == 0) return input
        if (input.isEmpty()) return input
        if (input.length < lastCount) return input
        val paint = Paint()
        paint.setTextSize(textSize)
        paint.setTypeface(Typeface.defaultFromStyle(style))
        var startIndex = 0
        // startIndex is where skipType first appears in the input, or -1 when it does not appear.
        if (!TextUtils.isEmpty(skipType)) {
            startIndex = inputToUse.indexOf(skipType!!)
        }
        val tempList = mutableListOf<String>()
        var begin = 0
        // Each pass takes the text from begin. If it fits, it becomes the final line; otherwise a
        // prefix that fits is cut off and begin moves past it.
        while (true) {
            var end = -1
            var temp = if (begin != 0) inputToUse.substring(begin) else inputToUse
            if (paint.measureText(temp) <= allWidth) {
                tempList.add(temp)
                break
            } else {
                val chars: CharArray = temp.toCharArray()
                var popup = false
                val length = chars.size
                val tailTemp = Ref.ObjectRef<String>()
                tailTemp.element = ""
                // On the last allowed line, the final lastCount characters are kept behind "...",
                // and as much of the head as possible is fitted before them.
                if (tempList.size == maxLineCount - 1) {
                    end = length - lastCount
                    val headerLength = startIndex - begin
                    var headerShow = headerLength
                    if (skipType != null) {
                        headerShow += skipType.length
                    }
                    var skipHeader = true
                    // If skipType, measured from this line's start, reaches past the tail's start,
                    // the tail is moved back to begin at skipType so it stays visible. For
                    // example, with length 30, lastCount 5 and skipType at 20..27, end becomes 20.
                    if (headerLength > 0 && headerShow > end) {
                        end = min(headerLength, end)
                        skipHeader = false
                    }
                    val tempStr = temp.substring(end.coerceAtLeast(0))
                    tailTemp.element = "..." + tempStr
                    end = binarySearchFitLength(paint, allWidth, temp.toCharArray(), end, tailTemp.element)
                    if (end < 0) {
                        end = fitTailWidth(length, lastCount, tailTemp, "", temp, paint, allWidth)
                    } else if ((end < headerShow) && headerLength > 0 && skipHeader) {
                        val header = temp.substring(headerLength, headerShow)
                        tailTemp.element = "..." + header + tailTemp.element
                        end = binarySearchFitLength(paint, allWidth, temp.toCharArray(), headerLength, tailTemp.element)
                        if (end < 0) {
                            end = fitTailWidth(length, lastCount, tailTemp, "", temp, paint, allWidth)
                        }
                    }
                    temp = temp.substring(0, end.coerceAtLeast(0))
                    popup = true
                } else {
                    // Non-final lines carry no suffix, so this is the longest prefix that fits on
                    // its own.
                    end = binarySearchFitLength(paint, allWidth, temp.toCharArray(), length, tailTemp.element)
                    end = end.coerceAtLeast(0)
                    temp = temp.substring(0, end)
                }
                temp += tailTemp.element
                // begin moves past what this line used up. On the final line the tail is added to
                // temp as well, but the loop stops there anyway.
                begin += temp.toCharArray().size
                tempList.add(temp)
                if (popup || tempList.size >= maxLineCount) {
                    break
                }
            }
        }
        return tempList.joinToString("\n")
    }

    /**
     * 取地址的路径部分并计算 MD5。
     */
    fun toUrlPath(url: String?): String {
        var path: String = url ?: ""
        if (TextUtils.isEmpty(path)) {
            path = ""
        } else {
            if (path.indexOf("://") < 0) {
                path = "http://$path"
            }
            try {
                path = URL(path).path
            } catch (e: Throwable) {}
        }
        if (!TextUtils.isEmpty(path)) {
            path = Md5Util.stringMd5(path)!!
        }
        return path
    }

    /**
     * 格式化时长。
     * 不足 1 小时且未强制显示小时时只输出分和秒。
     */
    @Synchronized
    fun formatDuration(durationMs: Long, forceHourUnit: Boolean): String {
        var ms = durationMs
        if (ms < 0) ms = 0
        // Milliseconds are rounded to the nearest second before splitting, so 3599500 ms becomes
        // 3600 s and prints "1:00:00", while 59400 ms prints "00:59". Hours are not zero-padded.
        val totalSec = (ms.toDouble() / 1000).roundToLong()
        val hour = totalSec / 3600
        val min = totalSec / 60 % 60
        val sec = totalSec % 60
        return if (hour > 0 || forceHourUnit) {
            String.format(Locale.CHINA, "%d:%02d:%02d", hour, min, sec)
        } else {
            String.format(Locale.CHINA, "%02d:%02d", min, sec)
        }
    }
}
