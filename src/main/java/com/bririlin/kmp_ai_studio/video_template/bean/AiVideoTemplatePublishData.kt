/*
 * Converts between an AiVideoTemplate and a serializable publish record that holds the template's
 * raw protocol string and copies of its image and video materials. The companion builds the record
 * from history data or from a template, and returns null when the template or its materials fail
 * their checks. It also reads the record back from JSON. toJson and buildVideoTemplate go the
 * other way: buildVideoTemplate reparses protocol, refills it with the stored materials, and
 * repeats the same checks.
 */
package com.bririlin.kmp_ai_studio.video_template.bean

import app.config2.ServiceLazyHolder
import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.bean.Image
import com.bririlin.kmp_ai_studio.bean.Video
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

@Serializable
class AiVideoTemplatePublishData {
    companion object {
        @JvmStatic
        fun create(historyData: AiHistoryData?): AiVideoTemplatePublishData? {
            // History data is first turned into a template, so both a null input and a failed
            // conversion yield null.
            if (historyData != null) {
                val videoTemplate = AiVideoTemplateProcessor.create(historyData)
                if (videoTemplate != null) {
                    return create(videoTemplate)
                }
            }
            return null
        }


        @JvmStatic
        fun create(videoTemplate: AiVideoTemplate?): AiVideoTemplatePublishData? {
            if (videoTemplate != null &&
                videoTemplate.isTemplateValid() &&
                videoTemplate.isMaterialValid()
            ) {
                val aiVideoTemplatePublishData = AiVideoTemplatePublishData()

                val image0 = videoTemplate.getSrcImage(0)
                // thumbUrl comes from the source image at index 0 and stays null when there is
                // none.
                aiVideoTemplatePublishData.thumbUrl = image0?.cdnUrl
                aiVideoTemplatePublishData.templateId = videoTemplate.templateId
                aiVideoTemplatePublishData.templateName = videoTemplate.templateName
                // protocol keeps originString so that buildVideoTemplate can reparse it later.
                aiVideoTemplatePublishData.protocol = videoTemplate.originString
                aiVideoTemplatePublishData.images = ArrayList()
                aiVideoTemplatePublishData.videos = ArrayList()

                // Only index, materialId and cdnUrl are copied into each Image, in the template's
                // list order.
                for (image in videoTemplate.images) {
                    val im = Image()
                    im.imageIndex = image.index
                    im.materialId = image.materialId
                    im.cdnUrl = image.cdnUrl

                    aiVideoTemplatePublishData.images?.add(im)
                }

                for (video in videoTemplate.videos) {
                    val vi = Video()
                    vi.videoIndex = video.index
                    vi.materialId = video.materialId
                    vi.cdnUrl = video.cdnUrl

                    aiVideoTemplatePublishData.videos?.add(vi)
                }

                return aiVideoTemplatePublishData
            }
            return null
        }

        @JvmStatic
        fun fromJson(jsonString: String?): AiVideoTemplatePublishData? {
            if (jsonString != null) {
                // Only a null string returns null; any decoding error from the Json instance is
                // not caught here.
                return ServiceLazyHolder.getJson().decodeFromString<AiVideoTemplatePublishData>(jsonString)
            }
            return null
        }
    }

    var thumbUrl: String? = null
    /**
     * SerialName gives the JSON keys template_id and template_name, while the other fields keep
     * their Kotlin names.
     */
    @SerialName("template_id")
    var templateId: String? = null
    @SerialName("template_name")
    var templateName: String? = null
    var protocol: String? = null
    var images: MutableList<Image>? = null
    var videos: MutableList<Video>? = null


    fun buildVideoTemplate(): AiVideoTemplate? {
        if (protocol.isNullOrEmpty()) {
            return null
        }

        val videoTemplate = AiVideoTemplateProcessor.create(protocol) ?: return null
        // Fill the parsed template with the stored image and video materials
        AiVideoTemplateProcessor.fillMaterial(videoTemplate, this)
        if (videoTemplate.isTemplateValid() && videoTemplate.isMaterialValid()) {
            // templateId and templateName are copied from this record only after validation
            // passes.
            videoTemplate.templateId = templateId
            videoTemplate.templateName = templateName
            return videoTemplate
        }
        return null
    }

    fun toJson(): String {
        return ServiceLazyHolder.getJson().encodeToString(this)
    }
}
