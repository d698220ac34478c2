/*
 * Holds the URLs and title of one page load, plus optional resource fields read from a nested
 * "res_info" object. parse builds an instance from JSON, and hasResInfo and clearResInfo then test
 * or reset those resource fields. Equality and hashing use only the four constructor values, so
 * changing the resource fields leaves an instance's equality and hash unchanged.
 */
package com.alrivik.feature.webwindow.webview

import org.json.JSONObject

/**
 * 单次页面请求的托管
 * @param originUrl 原始url（跳转前）
 * @param finalUrl 最终url（跳转后）
 * @param iframeUrl iframe的url
 * @param title 最终页面title
 */
class WebPageDelegate(
    val originUrl: String,
    val finalUrl: String,
    val iframeUrl: String,
    val title: String,
) {
    companion object {

        fun parse(json: JSONObject): WebPageDelegate {
            // optString with a default turns each missing key into an empty string.
            val originUrl = json.optString("origin_url", "")
            val finalUrl = json.optString("final_url", "")
            val iframeUrl = json.optString("iframe_url", "")
            val title = json.optString("title", "")
            val resInfo = json.optJSONObject("res_info")
            val delegate = WebPageDelegate(originUrl, finalUrl, iframeUrl, title)
            resInfo?.let { res ->
                delegate.scName = res.optString("sc_name", "")
                delegate.hid = res.optString("hid", "")
                delegate.pos = res.optString("pos", "")
                delegate.resId = res.optString("resid", "")
                // When "serieStartTs" is absent, the -1 default triggers a second read of
                // "startTs"; if both are absent the field stays -1.
                delegate.serieStartTs = res.optLong("serieStartTs", -1L)
                if (delegate.serieStartTs == -1L) {
                    delegate.serieStartTs = res.optLong("startTs", -1L)
                }
            }
            return delegate
        }
    }

    /**
     * -1 marks an unknown start timestamp, and clearResInfo restores it.
     */
    var serieStartTs: Long = -1L

    var scName: String = ""

    var hid: String = ""

    var pos: String = ""

    var resId: String = ""

    /**
     * Only hid and pos decide this, so it still returns true when scName and resId are empty and
     * serieStartTs is -1.
     */
    fun hasResInfo(): Boolean {
        return hid.isNotEmpty() && pos.isNotEmpty()
    }

    fun clearResInfo() {
        scName = ""
        hid = ""
        pos = ""
        resId = ""
        serieStartTs = -1L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebPageDelegate) return false

        if (originUrl != other.originUrl) return false
        if (finalUrl != other.finalUrl) return false
        if (iframeUrl != other.iframeUrl) return false
        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        var result = originUrl.hashCode()
        result = 31 * result + finalUrl.hashCode()
        result = 31 * result + iframeUrl.hashCode()
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "WebPageDelegate(originUrl=$originUrl, finalUrl=$finalUrl, iframeUrl=$iframeUrl, title=$title)"
    }
}
