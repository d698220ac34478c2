/*
 * Builds AiVideoTemplate objects from several sources and writes template details back into a
 * SpaceItem. Each create overload gets a protocol string, either passed in directly, held in a
 * home idea template, or stored encoded under an "extra" key. It parses that string with
 * AiVideoTemplate.parseProtocol, then uses the scene string to choose a fill function that binds
 * material IDs and CDN URLs to the template's image and video slots. Each fill function calls
 * resetMaterialBindings first, so it replaces any bindings left by an earlier fill.
 * updateSpaceItem works the other way: it sets the scene from the template, and that scene is the
 * value the create overloads later dispatch on. Parse and decode exceptions in the create
 * overloads are caught and turned into a null result.
 */
package com.bririlin.kmp_ai_studio.video_template.bean

import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.bean.Function
import com.bririlin.kmp_ai_studio.bean.Image
import com.bririlin.kmp_ai_studio.bean.Video
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.data.Attachment2
import com.bririlin.kmp_ai_studio.http.data.ContentPart
import com.bririlin.kmp_ai_studio.http.data.Image2
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.http.data.TextToImgExtra
import com.bririlin.kmp_ai_studio.http.data.TextToImgParams
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultVideo
import com.bririlin.kmp_ai_studio.utils.ProtocolTextUtils
import com.bririlin.kmp_ai_studio.utils.getArray
import com.bririlin.kmp_ai_studio.utils.getString
import com.bririlin.kmp_ai_studio.utils.optString
import com.bririlin.kmp_ai_studio.video.generator.AIVideoGenerator
import com.bririlin.kmp_ai_studio.video.generator.UploadImageInfo
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import app.config2.ServiceLazyHolder.json
import app.network2.AppInfo
import app.network2.DateFormatter

/**
 * Holds no fields of its own, so every result depends only on the arguments passed in.
 */
object AiVideoTemplateProcessor {
    /**
     * 拼装一个空的SpaceItem对象
     */
    fun createSpaceItem(
        taskId: String,
        template: AiVideoTemplate?,
        list: List<UploadImageInfo>? = null
    ): SpaceItem {
        // The item starts empty, and generationSuccess is passed as null, so recordId and
        // estimatedCompletionTime stay unset here.
        val spaceItem = SpaceItem()
        updateSpaceItem(spaceItem, taskId, null, template, list)
        return spaceItem
    }

    /**
     * Used for the "pag_video_image" scene when building from generation data. Images come only
     * from the first message's metadata and go to image slots in list order.
     */
    private fun fillImageMaterial(template: AiVideoTemplate?, genData: AiVideoTemplateGenData?) {
        template ?: return
        genData ?: return
        template.resetMaterialBindings()
        var itemImage2: Image
        var itemTemplate: AiVideoTemplate.Image?
        var index = 0
        // index advances only after a successful bind, so once getImage returns null every later
        // image retries the same missing slot and is skipped; for example, three images and two
        // slots bind images 0 and 1 and drop the third.
        genData.messages?.firstOrNull()?.metaData?.images?.forEach self@{
            itemImage2 = it
            itemTemplate = template.getImage(index) ?: return@self
            itemTemplate!!.materialId = itemImage2.materialId
            // The fallback to url happens only when cdnUrl is null; an empty cdnUrl is kept as it
            // is.
            itemTemplate!!.cdnUrl = itemImage2.cdnUrl ?: itemImage2.url
            index++
        }
    }

    /**
     * Used for the "txt_image_to_special_effects" scene. Source images come from each function's
     * first attachment, and result videos come from the first message's metadata.
     */
    private fun fillVideoMaterial(template: AiVideoTemplate?, genData: AiVideoTemplateGenData?) {
        template ?: return
        genData ?: return

        template.resetMaterialBindings()
        var materialId: String?
        var iImg = 0
        var function: Function?
        var itemImage: Image
        var itemTemplate: AiVideoTemplate.Image?
        var itemVideo: Video
        var itemDstVideo: AiVideoTemplate.Video?
        var index = 0
        genData.functions?.forEach self@{
            function = it
            // Only the first attachment of each function is read; a function with no image
            // attachment is skipped and does not use up an image slot.
            function?.attachments?.firstOrNull()?.apply {
                val attachment = this
                itemImage = attachment.image ?: return@self
                itemTemplate = template.getImage(iImg) ?: return@self
                // A material ID set on the attachment wins over the one on its image.
                materialId = attachment.materialId ?: itemImage.materialId
                itemTemplate!!.materialId = materialId
                itemTemplate!!.cdnUrl = itemImage.cdnUrl ?: itemImage.url
                iImg++
            }
        }
        // Videos use their own counter, index, which is separate from iImg, so the number of bound
        // images never shifts the video slots.
        genData.messages?.firstOrNull()?.metaData?.videos?.forEach self@{
            itemVideo = it
            // Unlike the other video fills, this path looks up slots with getDstVideo rather than
            // getVideo.
            itemDstVideo = template.getDstVideo(index) ?: return@self
            itemDstVideo!!.materialId = itemVideo.materialId
            itemDstVideo!!.cdnUrl = itemVideo.cdnUrl ?: itemVideo.url
            index++
        }
    }

    /**
     * 更新一个SpaceItem对象
     */
    fun updateSpaceItem(
        spaceItem: SpaceItem,
        taskId: String,
        generationSuccess: AIVideoGenerator.GenerationState.Success?,
        template: AiVideoTemplate?,
        list: List<UploadImageInfo>? = null
    ) {
        // These null checks create the nested objects before anything is written, because each
        // later assignment goes through a ?. chain and would silently do nothing on a missing
        // parent.
        if (spaceItem.content == null) {
            spaceItem.content = SpaceItemContent()
        }
        // The status is set on every call, including calls where template is null.
        spaceItem.content?.status = 2;
        if (spaceItem?.content?.extra == null) {
            spaceItem.content?.extra = TextToImgExtra()
        }
        if (spaceItem?.content?.extra?.params == null) {
            spaceItem.content?.extra?.params = TextToImgParams()
        }
        // With no template, the item keeps only the status and the empty containers; reqId,
        // template ID and scene are not written.
        template ?: return
        spaceItem.content?.extra?.reqId = taskId
        spaceItem.content?.extra?.params?.templateId = template.templateId
        spaceItem.content?.extra?.params?.templateName = template.templateName
        if (null != generationSuccess) {
            spaceItem.content?.recordId = generationSuccess.recordId
            // The value is multiplied by 1000 before formatting, so it is read as seconds; for
            // example, 90 becomes 90000 milliseconds. The pattern adds milliseconds and a zone
            // offset such as +0800.
            if (null != generationSuccess.estimatedCompletionTime) {
                spaceItem.content?.estimatedCompletionTime =
                    DateFormatter().formatDate(
                        "yyyy-MM-dd'T'HH:mm:ss.SSSXX",
                        generationSuccess.estimatedCompletionTime!! * 1000
                    )
            }
        }

        // The scene depends only on whether the template has any videos. A template with any video
        // gets the effects scene, and one with none gets the image scene.
        val isVideoEffects = template.videos.isNotEmpty()
        if (isVideoEffects) {
            spaceItem.content?.extra?.scene = "txt_image_to_special_effects"
        } else {
            spaceItem.content?.extra?.scene = "pag_video_image"
        }

        // Slot 0 of the template's source images and the first upload entry are the only
        // candidates for the request image.
        val templateSrcImage = template.getSrcImage(0)
        val firstInfo = list?.firstOrNull()

        spaceItem?.content?.extra?.params?.apply {
            val extraParams = this
            // Any earlier functions list is replaced with a fresh one that holds one ContentPart
            // with one attachment.
            extraParams.functions = mutableListOf<ContentPart>().apply {
                this.add(0, ContentPart().apply {
                    this.attachments = mutableListOf<Attachment2>().apply {
                        this.add(0, Attachment2().apply {
                            // The image comes from one of three choices in order. First is the
                            // template source image when its cdnUrl is non-empty, which also
                            // copies its material ID onto the attachment. Second is the first
                            // upload's fileName, used as both cdnUrl and url. Otherwise the image
                            // is null and no sizes are set.
                            this.image = if (templateSrcImage?.cdnUrl?.isNotEmpty() == true) {
                                this.materialId = templateSrcImage.materialId
                                Image2()
                                    .apply {
                                        this.materialId = templateSrcImage.materialId
                                        this.cdnUrl = templateSrcImage.cdnUrl
                                        this.url = templateSrcImage.cdnUrl
                                    }
                            } else if (firstInfo != null && firstInfo.fileName.isNotEmpty()) {
                                Image2()
                                    .apply {
                                        this.cdnUrl = firstInfo.fileName
                                        this.url = firstInfo.fileName
                                    }
                            } else null

                            // Sizes come from the first attachment image of the generation result.
                            // If either dimension is still null after that, both are overwritten
                            // together from the first upload entry, and those values may also be
                            // null.
                            fun updateSize() {
                                // 添加尺寸信息
                                if (generationSuccess != null && this.image != null) {
                                    this.image?.width = generationSuccess.function?.attachments?.firstOrNull()?.image?.width
                                    this.image?.height = generationSuccess.function?.attachments?.firstOrNull()?.image?.height
                                }

                                // 兜底，如果后端未返回尺寸信息，就要带上尺寸
                                if (image != null && (image?.width == null || image?.height == null)) {
                                    image?.width = firstInfo?.width
                                    image?.height = firstInfo?.height
                                }
                            }
                            updateSize()
                        })
                    }
                })
            }
        }
        // For effects templates, oriQuery is taken from the "query" field of the first object in
        // the template's origin function JSON array.
        if (isVideoEffects){
            // 视频特效参数
            val prompt: String? = template.originFunctionStr
            if (!prompt.isNullOrEmpty()) {
                try {
                    val node = json.parseToJsonElement(prompt)
                    if (node is JsonArray && node.isNotEmpty()) {
                        val firstObj = node[0] as? JsonObject
                        // If the first array element is not a JSON object, oriQuery is set to null
                        // rather than left unchanged.
                        spaceItem?.content?.extra?.params?.oriQuery = firstObj?.let {
                            getString(
                                it, "query"
                            )
                        }
                    }
                } catch (e2: Throwable) {

                }
            }
        }
    }

    /**
     * 从协议初始化视频模版
     */
    fun create(protocol: String?): AiVideoTemplate? {
        // A null protocol, or any exception thrown by parseProtocol, gives a null template.
        protocol ?: return null
        try {
            return AiVideoTemplate.parseProtocol(protocol)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 添充图片、视频素材
     */
    fun fillMaterial(template: AiVideoTemplate?, publishData: AiVideoTemplatePublishData?) {
        template ?: return
        publishData ?: return
        template.resetMaterialBindings()
        var itemImage: Image
        var itemTemplate: AiVideoTemplate.Image?
        var itemVideo: Video
        var itemDstVideo: AiVideoTemplate.Video?
        publishData.images?.forEach self@{
            itemImage = it ?: return@self
            itemTemplate = template.getImage(itemImage.imageIndex?:return@self) ?: return@self
            itemTemplate!!.materialId = itemImage.materialId
            itemTemplate!!.cdnUrl = itemImage.cdnUrl ?: itemImage.url
        }
        publishData.videos?.forEach self@{
            itemVideo = it ?: return@self
            itemDstVideo = template.getVideo(itemVideo.videoIndex?:return@self) ?: return@self
            itemDstVideo!!.materialId = itemVideo.materialId
            itemDstVideo!!.cdnUrl = itemVideo.cdnUrl ?: itemVideo.url
        }
    }

    /**
     * 从生成数据初始化视频模版
     */
    fun create(genData: AiVideoTemplateGenData?): AiVideoTemplate? {
        // params is a JSON string. Its "extra" value is decoded with ProtocolTextUtils.decode to
        // get the protocol, and "template_id" and "template_name" are read from the same object.
        try {
            genData ?: return null

            val params = genData.params
            // If params parses to an array or a primitive, objConfig is null and the method
            // returns null; malformed JSON throws and is caught below.
            val obj: Any? = if (params?.isNotEmpty() == true) Json.parseToJsonElement(params) else null
            val objConfig = obj as? JsonObject
            if (objConfig != null) {
                val extra = optString(objConfig, "extra")
                val protocol: String? = if (extra?.isNotEmpty() == true) ProtocolTextUtils.decode(extra) else null
                val template: AiVideoTemplate? =
                    if (protocol != null) AiVideoTemplate.parseProtocol(protocol) else null
                if (template != null) {
                    template.templateId = getString(objConfig, "template_id")
                    template.templateName = getString(objConfig, "template_name")

                    // For any other scene the template is still returned, with its bindings not
                    // reset and no materials filled.
                    if (genData.scene == "pag_video_image") {
                        fillImageMaterial(template, genData)
                    } else if (genData.scene == "txt_image_to_special_effects") {
                        fillVideoMaterial(template, genData)
                    }

                    return template
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Binds history result images to image slots in order; null entries are skipped without using
     * up a slot, and the counter stops advancing once the slots run out.
     */
    private fun fillImageMaterial(template: AiVideoTemplate?, historyData: AiHistoryData?) {
        template ?: return
        historyData ?: return
        template.resetMaterialBindings()
        var index = 0
        historyData.extra?.resultImages?.forEach self@{ item ->
            val resultImage = item ?: return@self
            // 绑定图片素材
            val itemImage = template.getImage(index) ?: return@self
            itemImage.materialId = resultImage.materialId
            itemImage.cdnUrl = resultImage.cdnUrl ?: resultImage.url
            index++
        }
    }

    /**
     * 填充图片素材
     */
    private fun fillImageMaterial(template: AiVideoTemplate?, spaceItem: SpaceItem?) {
        template ?: return
        spaceItem ?: return
        template.resetMaterialBindings()
        var index = 0
        spaceItem.content?.extra?.resultImages?.forEach self@{ item ->
            val resultImage = item ?: return@self
            // 绑定图片素材
            val itemImage = template.getImage(index) ?: return@self
            itemImage.materialId = resultImage.materialId
            itemImage.cdnUrl = resultImage.cdnUrl ?: resultImage.url
            index++
        }
    }


    /**
     * 从历史数据初始化视频模版
     */
    fun create(historyData: AiHistoryData?): AiVideoTemplate? {
        try {
            // A null historyData gives a null scene, which is not in the list, so it returns null
            // before any parsing.
            val scene = historyData?.extra?.scene
            val scenes = arrayOf("pag_video_image","txt_image_to_special_effects")
            if (!scenes.asList().contains(scene)) {
                return null
            }
            if (historyData != null) {
                val params = historyData.extra?.params
                val obj: Any? = if (params?.isNotEmpty() == true) Json.parseToJsonElement(params) else null
                val objConfig = obj as? JsonObject
                if (objConfig != null) {
                    val extra = optString(objConfig, "extra")
                    val protocol: String? = if (extra?.isNotEmpty() == true) ProtocolTextUtils.decode(extra) else null
                    val template: AiVideoTemplate? =
                        if (protocol != null) AiVideoTemplate.parseProtocol(protocol) else null
                    if (template != null) {
                        template.templateId = getString(objConfig, "template_id")
                        template.templateName = getString(objConfig, "template_name")

                        if (scene == "pag_video_image") {
                            fillImageMaterial(template, historyData)
                        } else if (scene == "txt_image_to_special_effects") {
                            // For effects, the source images come from the "functions" array in
                            // the params JSON, not from the history extra. If that array fails to
                            // decode, the whole create call returns null.
                            val cmsDataConfigList = getArray(objConfig, "functions")
                            val functions: List<Function>? = if (cmsDataConfigList != null) {
                                json.decodeFromJsonElement(ListSerializer(Function.serializer()), cmsDataConfigList)
                            } else null
                            fillVideoMaterial(template, historyData,functions)
                        }
                        return template
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }



    /**
     * Images follow the same first-attachment rule as the generation-data fill; videos come from
     * extra.resultVideos and are looked up with getVideo, and null entries are skipped without
     * advancing indexV.
     */
    private fun fillVideoMaterial(template: AiVideoTemplate?, historyData: AiHistoryData?,functions: List<Function>?) {
        template ?: return
        historyData ?: return
        template.resetMaterialBindings()

        var materialId: String?
        var iImg = 0
        var function: Function?
        var itemImage: Image
        var itemTemplate: AiVideoTemplate.Image?
        var itemVideo: Video
        var itemDstVideo: AiVideoTemplate.Video?
        var indexV = 0
        functions?.forEach self@{
            function = it
            function?.attachments?.firstOrNull()?.apply {
                val attachment = this
                itemImage = attachment.image ?: return@self
                itemTemplate = template.getImage(iImg) ?: return@self
                materialId = attachment.materialId ?: itemImage.materialId
                itemTemplate!!.materialId = materialId
                itemTemplate!!.cdnUrl = itemImage.cdnUrl ?: itemImage.url
                iImg++
            }
        }
        historyData.extra?.resultVideos?.forEach self@{
            itemVideo = it ?: return@self
            // 绑定视频素材
            itemDstVideo = template.getVideo(indexV) ?: return@self

            itemDstVideo!!.materialId = itemVideo.materialId
            itemDstVideo!!.cdnUrl = itemVideo.cdnUrl ?: itemVideo.url

            indexV++
        }
    }

    /**
     * 填充视频素材
     */
    private fun fillVideoMaterial(template: AiVideoTemplate?, spaceItem: SpaceItem?) {
        // Reads source images from params.functions, the same list updateSpaceItem writes, so the
        // request image stored there binds back to image slot 0.
        template ?: return
        spaceItem ?: return
        template.resetMaterialBindings()

        var materialId: String?
        var iImg = 0
        var itemAttachment: Image2
        var itemTemplate: AiVideoTemplate.Image?
        var itemResultVideo: TextToImgResultVideo
        var itemDstVideo: AiVideoTemplate.Video?
        var indexV = 0
        spaceItem?.content?.extra?.params?.apply {
            val extraParams = this
            extraParams?.functions?.forEach self@{
                it.attachments?.firstOrNull()?.apply {
                    val attachment = this
                    itemAttachment = attachment.image ?: return@self
                    itemTemplate = template.getImage(iImg) ?: return@self
                    materialId = attachment.materialId ?: itemAttachment.materialId
                    itemTemplate!!.materialId = materialId
                    itemTemplate!!.cdnUrl = itemAttachment.cdnUrl ?: itemAttachment.url
                    iImg++
                }
            }
        }
        // Result videos bind in order to slots from getVideo; the counter does not advance past a
        // missing slot or a null entry.
        spaceItem?.content?.extra?.resultVideos?.forEach self@{
            itemResultVideo = it ?: return@self
            // 绑定视频素材
            itemDstVideo = template.getVideo(indexV) ?: return@self

            itemDstVideo!!.materialId = itemResultVideo.materialId
            itemDstVideo!!.cdnUrl = itemResultVideo.cdnUrl ?: itemResultVideo.url

            indexV++
        }
    }

    /**
     * 从SpaceItem初始化视频模版
     */
    fun create(spaceItem: SpaceItem?): AiVideoTemplate? {
        try {
            // An item without one of the two known scenes gives null before any decoding.
            val scene = spaceItem?.content?.extra?.scene
            val scenes = arrayOf("pag_video_image", "txt_image_to_special_effects")
            if (!scenes.asList().contains(scene)) {
                return null
            }
            // Here the encoded protocol sits directly in params.extra, not inside a JSON params
            // string as in the history and generation paths.
            val extra = spaceItem?.content?.extra?.params?.extra

            val extra2: String? = if (extra?.isNotEmpty() == true) ProtocolTextUtils.decode(extra) else null
            val template: AiVideoTemplate? =
                if (extra2 != null) AiVideoTemplate.parseProtocol(extra2) else null
            if (template != null) {
                // The template ID and name are copied from the item's params and may be null.
                template.templateId = spaceItem?.content?.extra?.params?.templateId ?: null
                template.templateName = spaceItem?.content?.extra?.params?.templateName ?: null
                if (scene == "pag_video_image") {
                    fillImageMaterial(template, spaceItem)
                } else if (scene == "txt_image_to_special_effects") {
                    fillVideoMaterial(template, spaceItem)
                }
                return template
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 从首页创意模版数据初始化视频模版
     */
    fun create(article: ASHomeIdeaTemplateData?): AiVideoTemplate? {
        try {
            // Only articles of type "PLAYFUL_VIDEO" are accepted; any other type, or a null
            // article, gives null.
            if (article == null || "PLAYFUL_VIDEO" != article.type) return null
            // If protocolText is null, the block is skipped and the method falls through to return
            // null.
            article.content?.protocolText?.apply {
                val template = AiVideoTemplate.parseProtocol(this, false)
                if (template != null) {

                    // A new PagMaterial is always attached. When materialUrl is present, it
                    // becomes the download URL and, after AppInfo.encodeUrlParam, the ID.
                    template.pagMaterial = AiVideoTemplate.PagMaterial()
                    article.content?.materialUrl?.apply {
                        template.pagMaterial!!.downloadUrl = this
                        template.pagMaterial!!.id = AppInfo.encodeUrlParam(this)
                    }

                    // The origin is refreshed with the same protocol text, after the material is
                    // set and before the validity check.
                    template.refreshOrigin(article.content?.protocolText)

                    // A template that fails isTemplateValid is dropped, even though it parsed.
                    if (!template.isTemplateValid()) {
                        return null
                    }
                }

                // When parseProtocol returned null, these safe calls do nothing and the block
                // returns null.
                template?.templateId = article.id
                template?.templateName = article.name
                return template
            }
        } catch (e: Exception) {
        }
        return null
    }
}
