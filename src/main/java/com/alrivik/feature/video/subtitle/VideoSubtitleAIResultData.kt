/*
 * Holds a subtitle task result that fastjson fills from JSON. status is compared with the STATUS_
 * constants, and the subtitle text arrives as Base64. status starts at -1, which matches no
 * constant, until a response sets it.
 */
package com.alrivik.feature.video.subtitle

import android.util.Base64

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

import kotlin.text.Charsets

@Keep
class VideoSubtitleAIResultData {
    @JSONField(name = "status")
    var status = -1

    @JSONField(name = "tq_gap")
    var tqGap = 0L

    @JSONField(name = "source_lang")
    var sourceLanguage = ""

    @JSONField(name = "translate_lang")
    var translateLanguage = ""

    @JSONField(name = "subtitle_content")
    var subtitleContent : String? = null

    @JSONField(name = "progress")
    var progress = 0

    /**
     * Null content gives ""; otherwise the Base64 string is decoded with the DEFAULT flags and the
     * bytes are read as UTF-8, and malformed input makes Base64.decode throw
     * IllegalArgumentException.
     */
    fun getDecodeSubtitleContent(): String {
        val content = subtitleContent ?: return ""
        return String(Base64.decode(content, Base64.DEFAULT), Charsets.UTF_8)
    }

    companion object {
        const val STATUS_NOT_EXIST = 0
        const val STATUS_PROCESSING = 1
        const val STATUS_SUCCESS = 2
        const val STATUS_FAIL = 3
    }
}
