/*
 * Holds one AI studio article, read either with fastjson from an annotated JSON object or, for the
 * first article, from a differently keyed object. The full parse keeps the source JSON in origin.
 * For PLAYFUL_VIDEO articles it also builds an AiVideoTemplate from the content's protocol text
 * and material URL, attaching it only when it validates. Both parsers return null instead of
 * throwing on bad input.
 */
package com.alrivik.feature.searchpage.aistudio.data

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.annotation.JSONField
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import org.json.JSONObject
import app.util5.Md5Utils

@Keep
class RenvaVanArticle {

    @Keep
    class PlayInfo {
        @JSONField(name = "url")
        var url: String? = null

        @JSONField(name = "videoHeight")
        var videoHeight: Int = 0

        @JSONField(name = "videoImage")
        var videoImage: String? = null

        @JSONField(name = "videoTotalTime")
        var videoTotalTime: Int = 0

        @JSONField(name = "videoWidth")
        var videoWidth: Int = 0
    }

    @Keep
    class Content {
        @JSONField(name = "materialUrl")
        var materialUrl: String? = null

        @JSONField(name = "protocolText")
        var protocolText: String? = null

        @JSONField(name = "sizeId")
        var sizeId: String? = null
    }

    @JSONField(name = "id")
    var id: String? = null

    @JSONField(name = "location")
    var location: String? = null

    @JSONField(name = "name")
    var name: String? = null

    @JSONField(name = "type")
    var type: String? = null

    @JSONField(name = "playInfo")
    var playInfo: PlayInfo? = null

    @JSONField(name = "content")
    var content: Content? = null

    /**
     * jsonToObject assigns this only for a PLAYFUL_VIDEO article whose template passes
     * isTemplateValid.
     */
    var videoTemplate: AiVideoTemplate? = null

    /**
     * jsonToObject stores here the exact JSON text the article was parsed from.
     */
    var origin: String? = null

    var currentSeek: Int = 0

    companion object {
        @JvmStatic
        fun jsonToObjectFirstArticle(jsonObject: JSONObject): RenvaVanArticle? {
            return try {
                val article = RenvaVanArticle()
                article.id = jsonObject.optString("templateId")
                article.type = jsonObject.optString("templateType")
                // A play_info that is present but not an object is skipped, leaving playInfo null.
                if (jsonObject.has("play_info")) {
                    val playInfoJson = jsonObject.optJSONObject("play_info")
                    if (playInfoJson != null) {
                        article.playInfo = JSON.parseObject(playInfoJson.toString(), PlayInfo::class.java)
                    }
                }
                if (!(article.id.isNullOrEmpty() || article.type.isNullOrEmpty())) article else null
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun jsonToObject(jsonString: String): RenvaVanArticle? {
            return try {
                // Malformed JSON text makes the JSONObject constructor throw, which is caught and
                // returned as null.
                jsonToObject(JSONObject(jsonString))
            } catch (e: Exception) {
                null
            }
        }

        @JvmStatic
        fun jsonToObject(jsonObject: JSONObject): RenvaVanArticle? {
            return try {
                val jsonStr = jsonObject.toString()
                // The org.json object is serialized to text for fastjson, and that same text is
                // kept as origin.
                val article = JSON.parseObject(jsonStr, RenvaVanArticle::class.java)
                if (article != null) {
                    article.origin = jsonStr
                    // 趣味视频类型:解析模板协议并补全素材信息
                    if ("PLAYFUL_VIDEO" == article.type) {
                        val content = article.content
                        if (content != null) {
                            val template = content.protocolText?.let { AiVideoTemplate.parseProtocol(it, false) }
                            if (template != null) {
                                // A fresh PagMaterial is always attached; its id is the MD5 hex of
                                // the material URL, so identical URLs share one id, and with no
                                // URL both fields stay unset.
                                template.pagMaterial = AiVideoTemplate.PagMaterial()
                                val pagMaterial = template.pagMaterial
                                val materialUrl = content.materialUrl
                                if (materialUrl != null) {
                                    pagMaterial?.downloadUrl = materialUrl
                                    pagMaterial?.id = Md5Utils.stringMd5Hex(materialUrl)
                                }
                                // The origin is refreshed from the protocol text after the
                                // material is filled in and before validity is checked.
                                template.refreshOrigin(content.protocolText)
                                // An invalid template is dropped but the article is still
                                // returned, with videoTemplate left null.
                                if (template.isTemplateValid()) {
                                    article.videoTemplate = template
                                    template.templateId = article.id
                                    template.templateName = article.name
                                }
                            }
                        }
                    }
                }
                article
            } catch (e: Exception) {
                null
            }
        }
    }
}
