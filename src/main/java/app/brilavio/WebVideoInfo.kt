/*
 * Holds the page and video fields of a web video and converts them to and from a JSON object, a
 * JSON string and a Base64 form of that string. Writing goes from toJson to toEncodedBase64.
 * Reading goes from decodeBase64 to fromJsonString to fromJson, and each step turns a failure into
 * an empty string or null instead of throwing. updateFrom and setScene rewrite pageUrl and scene,
 * the only fields that can change after construction.
 */
package app.brilavio

import android.util.Base64
import android.util.Log
import com.alrivik.feature.webwindow.WebWindowParams
import org.json.JSONObject

data class WebVideoInfo(
    val title: String,
    var pageUrl: String,
    val pageType: String,
    var scene: String,// 场景 search history
    val query: String,
    val hid: String,
    val pos: String,
    val videoId: String,
    val hostkey: String,
    val epname: String,
    val transType: String) {

    fun toEncodedBase64(): String {
        // A null from toJson gives an empty string, the same result as an encoding failure.
        val jsonObject = toJson()?: return ""
        val text = jsonObject.toString()
        return if (text.isEmpty()) {
            ""
        } else try {
            // NO_WRAP keeps the output on one line with no trailing newline. The JSON text is
            // taken as UTF-8 bytes, Kotlin's default for toByteArray.
            val byteArray = Base64.encode(text.toByteArray(), Base64.NO_WRAP)
            String(byteArray)
        } catch (e: Exception) {
            ""
        }
    }

    fun toJson(): JSONObject? {
        try {
            // Some JSON keys differ from the property names: pageUrl is stored as url, videoId as
            // videoid and transType as transcodeType. fromJson reads the same keys, so renaming a
            // key means changing both places.
            return JSONObject().apply {
                put("title", title)
                put("url", pageUrl)
                put("pageType", pageType)
                put("scene", scene)
                put("query", query)
                put("hid", hid)
                put("pos", pos)
                put("videoid", videoId)
                put("hostkey", hostkey)
                put("epname", epname)
                put("transcodeType", transType)
            }
        } catch (e: Exception) {
            Log.e("WebVideoInfo", "toEncodeJson failed", e)
        }
        return null
    }

    /**
     * A null params leaves the object unchanged. Otherwise pageUrl takes the channel value and
     * scene is recomputed from the source type.
     */
    fun updateFrom(params: WebWindowParams?) {
        params ?: return
        pageUrl = params.channel
        setScene(params.sourceType)
    }

    fun setScene(sourceType: Int) {
        // Eleven search and URL source types map to search, history and bookmark keep their own
        // labels, and any other value becomes unknown.
        this.scene = when (sourceType) {
            WebWindowParams.SOURCE_SEARCH_INPUT -> "search"
            WebWindowParams.SOURCE_SEARCH_SUGGESTION -> "search"
            WebWindowParams.SOURCE_SEARCH_RESULT -> "search"
            WebWindowParams.SOURCE_SEARCH_HOT_WORD -> "search"
            WebWindowParams.SOURCE_SEARCH_VOICE -> "search"
            WebWindowParams.SOURCE_SEARCH_IMAGE -> "search"
            WebWindowParams.SOURCE_SEARCH_ASSOCIATION -> "search"
            WebWindowParams.SOURCE_URL_HISTORY -> "search"
            WebWindowParams.SOURCE_URL_2 -> "search"
            WebWindowParams.SOURCE_SEARCH_SHORTCUT -> "search"
            WebWindowParams.SOURCE_SEARCH -> "search"
            WebWindowParams.SOURCE_HISTORY -> "history"
            WebWindowParams.SOURCE_BOOKMARK -> "bookmark"
            else -> "unknown"
        }
    }

    companion object Parser {
        /** Java callers reach the parser as WebVideoInfo.PARSER. */
        @JvmField
        val PARSER: Parser = this

        /** The JSON text form of fromJsonString, as Java callers name it. */
        fun parse(content: String?): WebVideoInfo? = fromJsonString(content)

        /**
         * Null, empty or undecodable input gives an empty string, which fromJsonString then
         * rejects as blank, so a bad payload ends as null.
         */
        fun decodeBase64(base64: String?): String {
            base64 ?: return ""
            return if (base64.isEmpty()) {
                ""
            } else try {
                val bytes = base64.toByteArray()
                val decodedBytes = Base64.decode(bytes, Base64.NO_WRAP)
                String(decodedBytes)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Every key is optional. A missing key becomes an empty string and a non-string value such
         * as a number becomes its text, so a partial object still yields an instance.
         */
        fun fromJson(jsonObject: JSONObject): WebVideoInfo? {
            return try {
                val title = jsonObject.optString("title", "")
                val url = jsonObject.optString("url", "")
                val pageType = jsonObject.optString("pageType", "")
                val scene = jsonObject.optString("scene", "")
                val query = jsonObject.optString("query", "")
                val hid = jsonObject.optString("hid", "")
                val pos = jsonObject.optString("pos", "")
                val videoId = jsonObject.optString("videoid", "")
                val hostkey = jsonObject.optString("hostkey", "")
                val epname = jsonObject.optString("epname", "")
                val transType = jsonObject.optString("transcodeType", "")
                return WebVideoInfo(
                    title = title,
                    pageUrl = url,
                    pageType = pageType,
                    scene = scene,
                    query = query,
                    hid = hid,
                    pos = pos,
                    videoId = videoId,
                    hostkey = hostkey,
                    epname = epname,
                    transType = transType
                )
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Null or whitespace-only text returns null before parsing. Text that is not a JSON object
         * makes the JSONObject constructor throw, which is caught and turned into null.
         */
        fun fromJsonString(content: String?): WebVideoInfo? {
            content ?: return null
            if (content.isBlank()) {
                return null
            }
            return try {
                fromJson(JSONObject(content))
            } catch (e: Exception) {
                null
            }
        }
    }

}
