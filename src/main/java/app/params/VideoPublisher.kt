/*
 * Turns a finished AI video or a video template into a JSON payload and hands it to
 * DeeplinkRegistrar as a publish URL. Both methods build a root object holding "enter_from" and a
 * "data" object, encode its text twice with URLEncoder, and append it as the qk_params query
 * value. Both swallow every Throwable, so bad input just ends without publishing.
 */
package app.params

import android.os.Build
import android.text.Html
import android.text.TextUtils
import app.adrequest.DeeplinkRegistrar
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.Attachment2
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplatePublishData
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

object VideoPublisher {

    /**
     * Returns without publishing unless the item, its content, its extra and at least one result
     * video are all present.
     */
    fun publishGeneratedVideo(item: SpaceItem?, from: String) {
        val content = item?.content
        val extra = content?.extra
        if (item == null || content == null || extra == null || extra.resultVideos.isNullOrEmpty()) {
            return
        }

        var templateId: String? = null
        var templateName: String? = null
        val videoParams = extra.params
        try {
            // A null params throws IllegalStateException, which the empty catch absorbs, so the
            // template id and name stay null and publishing still goes on.
            check(videoParams != null)
            templateId = videoParams.templateId
            templateName = videoParams.templateName
            val context = videoParams.context
            // Without a template id, fall back to the template info embedded as HTML-escaped JSON
            if (templateId.isNullOrEmpty() && !context.isNullOrEmpty()) {
                val plainText =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // fromHtml unescapes entities such as &quot; so that the text can be
                        // parsed as JSON; a parse failure lands in the catch and keeps whatever
                        // was assigned so far.
                        Html.fromHtml(context, Html.FROM_HTML_MODE_LEGACY).toString()
                    } else {
                        Html.fromHtml(context).toString()
                    }
                if (plainText.isNotEmpty()) {
                    val jsonObject = JSONObject(plainText)
                    val tmpTemId = jsonObject.optString("template_id")
                    // optString returns the text "null" for a JSON null, which is skipped here; a
                    // missing key returns "" and is still assigned.
                    if ("null" != tmpTemId) {
                        templateId = tmpTemId
                    }
                    val tmpTemName = jsonObject.optString("template_name")
                    if ("null" != tmpTemName) {
                        templateName = tmpTemName
                    }
                }
            }
        } catch (e: Throwable) {
        }

        try {
            // Only the first result video is published; the early return guarantees the list has
            // at least one entry.
            val resultVideo = extra.resultVideos?.firstOrNull()

            val root = JSONObject()
            root.put("enter_from", from)
            val data = JSONObject()
            root.put("data", data)

            val itemScene = extra.scene
            if (itemScene != null) {
                data.put("scene", itemScene)
            }
            val videoParams = extra.params
            // org.json drops the key when the value is null, so "size" is left out if params or
            // size is null.
            data.put("size", videoParams?.size)
            val query = extra.query
            if (query != null) {
                data.put("prompt", query)
            }
            if (templateId != null) {
                data.put("sourceTemplateId", templateId)
            }
            if (templateName != null) {
                data.put("sourceTemplateName", templateName)
            }
            val recordId = content.recordId
            if (recordId != null) {
                data.put("sourceRecordId", recordId)
            }

            val referImagesList = JSONArray()
            if (videoParams != null && videoParams.attachments != null) {
                for (attachment: Attachment2 in videoParams.attachments) {
                    val image = JSONObject()
                    // An attachment with no image still adds an entry with an empty cdnUrl, so the
                    // array has one entry per attachment.
                    val cdnUrl: String = attachment.image?.cdnUrl ?: ""
                    image.put("cdnUrl", cdnUrl)
                    referImagesList.put(image)
                }
            }

            // "referImages" and "hasRefImages" appear only when params had at least one
            // attachment.
            if (referImagesList.length() > 0) {
                data.put("referImages", referImagesList)
                data.put("hasRefImages", true)
            }

            val jVideo = JSONObject()
            if (resultVideo != null && resultVideo.materialId != null) {
                jVideo.put("resourceId", resultVideo.materialId)
            }
            val videoCover = resultVideo?.cover
            val resultCover = if (videoCover != null) {
                // Prefers cdnUrl and falls back to url when cdnUrl is null or "", as does the
                // video URL below.
                if (!TextUtils.isEmpty(videoCover.cdnUrl)) videoCover.cdnUrl else videoCover.url
            } else {
                null
            }
            val resultVideoUrl = if (resultVideo != null) {
                if (!TextUtils.isEmpty(resultVideo.cdnUrl)) resultVideo.cdnUrl else resultVideo.url
            } else {
                null
            }
            // A null cover or URL means the key is not added to the video object.
            jVideo.put("thumbUrl", resultCover)
            jVideo.put("url", resultVideoUrl)
            jVideo.put("format", "mp4")
            if (recordId != null) {
                jVideo.put("recordId", recordId)
            }

            val jVideoList = JSONArray()
            jVideoList.put(jVideo)

            data.put("videos", jVideoList)

            root.toString()

            // The params are encoded twice before being passed to the publish deeplink
            val encode = URLEncoder.encode(URLEncoder.encode(root.toString()))
            val url = "http://www.app.example?qk_module=publish&qk_biz=ai_studio&qk_params=$encode"
            DeeplinkRegistrar.getInstance().handleUrl(url)
        } catch (e: Throwable) {
        }
    }

    /**
     * Returns early unless the template passes both isTemplateValid and isMaterialValid, or when
     * create gives null.
     */
    fun publishTemplate(template: AiVideoTemplate?, recordId: String?, from: String) {
        if (template == null || !template.isTemplateValid() || !template.isMaterialValid()) {
            return
        }

        try {
            val videoTemplate = AiVideoTemplatePublishData.create(template) ?: return
            // An empty toJson result is skipped because JSONObject("") would throw; toJson is
            // called again below to build the object.
            if (videoTemplate.toJson().isEmpty()) {
                return
            }
            val jsonTemplate = JSONObject(videoTemplate.toJson())
            // 得按照规范,最外面套一层data
            val root = JSONObject()
            root.put("enter_from", from)
            val data = JSONObject()
            root.put("data", data)

            val pags = JSONArray()
            pags.put(jsonTemplate)
            data.put("pags", pags)
            if (template.templateId != null) {
                data.put("sourceTemplateId", template.templateId)
            }
            if (template.templateName != null) {
                data.put("sourceTemplateName", template.templateName)
            }
            if (recordId != null) {
                data.put("sourceRecordId", recordId)
            }
            // Set unconditionally for templates, unlike the generated-video path, which sets it
            // only when attachments exist.
            data.put("hasRefImages", true)

            // Same double encoding as the generated-video payload.
            val encode = URLEncoder.encode(
                URLEncoder.encode(
                    root.toString()
                )
            )
            val url =
                "http://www.app.example?qk_module=publish&qk_biz=ai_studio&qk_params=$encode"
            DeeplinkRegistrar.getInstance().handleUrl(url)
        } catch (throwable: Throwable) {
        }
    }
}
