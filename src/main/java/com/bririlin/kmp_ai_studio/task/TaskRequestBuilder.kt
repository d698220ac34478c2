/*
 * Builds TEXT_TO_IMG SpaceItem task entries from a loosely typed parameter map, and later merges
 * server replies and upload results into those entries. The two builders read string values from
 * generateParams and turn material ids and URLs into image attachments through buildMaterialItem.
 * They nest the result as SpaceItemContent, then TextToImgExtra, then TextToImgParams. The apply
 * methods take a possibly null item, fill any missing level of that nesting with fresh objects,
 * copy fields from the input, and return the same item. When item is null, the merged content is
 * built but never attached, and null is returned.
 */
package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.Attachment2
import com.bririlin.kmp_ai_studio.http.data.Image2
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.http.data.TextToImgExtra
import com.bririlin.kmp_ai_studio.http.data.TextToImgParams
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultImage
import com.bririlin.kmp_ai_studio.http.data.pic.MellaZoDeepThinkResponse
import app.network2.DateFormatter
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import ai.net.AiOssUploadResult

/**
 * 构建任务 SpaceItem，并把回调数据合并到任务项。
 */
internal object TaskRequestBuilder {

    /** This object, as callers name it. */
    @JvmField
    val instance: TaskRequestBuilder = this

    /**
     * Builds one image attachment whose url and cdnUrl both take the given URL. Width and height
     * are copied only when both are positive, so a width of 800 with a height of 0 leaves both
     * unset. A non-empty cloudDriveFid sets source to "quark_pan" with that id as sourceId;
     * otherwise the source fields keep their defaults.
     */
    private fun buildMaterialItem(
        materialId: String?,
        url: String?,
        width: Int?,
        height: Int?,
        cloudDriveFid: String?
    ): Attachment2 {
        val attachment = Attachment2()
        attachment.materialId = materialId
        val image = Image2().apply {
            this.url = url
            this.cdnUrl = url
            if ((width ?: 0) > 0 && (height ?: 0) > 0) {
                this.width = width
                this.height = height
            }
        }
        attachment.image = image
        attachment.type = "image"
        if (!cloudDriveFid.isNullOrEmpty()) {
            attachment.source = "quark_pan"
            attachment.sourceId = cloudDriveFid
        }
        return attachment
    }

    /**
     * 图生视频任务。
     */
    fun buildImageToVideoTask(
        reqId: String?,
        generateParams: Map<String, Any?>
    ): SpaceItem {
        val q = generateParams["q"]?.toString()
        // Missing and empty values both fall back to "1:1": null becomes "" through orEmpty, then
        // ifEmpty replaces it.
        val size = (generateParams["size"]?.toString()).orEmpty().ifEmpty { "1:1" }
        val polish = generateParams["polish"]?.toString()
        val autoPrompt = generateParams["autoPrompt"]?.toString()
        val materialId = generateParams["material_id"]?.toString()
        val materialUrl = generateParams["material_url"]?.toString()
        val materialId2 = generateParams["material_id2"]?.toString()
        val materialUrl2 = generateParams["material_url2"]?.toString()
        val cloudDriveFid = generateParams["clouddrive_fid"]?.toString()
        val cloudDriveFid2 = generateParams["clouddrive_fid2"]?.toString()
        // Only a missing key yields 0; a present value that is not a whole number, such as "12.5",
        // makes toInt throw out of the builder.
        val width = generateParams["image_width"]?.toString()?.toInt() ?: 0
        val height = generateParams["image_height"]?.toString()?.toInt() ?: 0
        val bgmValue = generateParams["bgm"]?.toString()
        val templateId = generateParams["template_id"]?.toString()
        val templateName = generateParams["template_name"]?.toString()
        val generateId = generateParams["generate_id"]?.toString()

        val content = SpaceItemContent().apply {
            // New tasks start at status 0; applyGenerateResponse later overwrites this from the
            // server status when one is returned.
            status = 0
        }
        val extra = TextToImgExtra().apply {
            scene = "txt_image_to_video"
        }
        val params = TextToImgParams().apply {
            oriQuery = q
            this.size = size
            // Only the exact strings "autoPolish" and "autoBgm" turn these flags on; any other
            // value, including null, sends the string "false".
            userEnablePolish = if (polish == "autoPolish") "true" else "false"
            this.needBgm = if (bgmValue == "autoBgm") "true" else "false"
            this.templateId = templateId
            this.templateName = templateName
        }
        // Attachments are set only when the first material id is present. A second material is
        // added only alongside the first, and both share the single image_width and image_height
        // pair.
        if (!materialId.isNullOrEmpty()) {
            val attachments = mutableListOf<Attachment2>()
            attachments.add(buildMaterialItem(materialId, materialUrl, width, height, cloudDriveFid))
            if (!materialId2.isNullOrEmpty()) {
                attachments.add(buildMaterialItem(materialId2, materialUrl2, width, height, cloudDriveFid2))
            }
            params.attachments = attachments
        }

        // generate_id is always written, as JSON null when absent, while the template keys appear
        // only when non-empty. For example, generate_id "g1" and template_id "t2" with no name
        // give {"generate_id":"g1","template_id":"t2"}, stored as a string in params.context.
        val contextJson = buildJsonObject {
            put("generate_id", generateId)
            if (!templateId.isNullOrEmpty()) {
                put("template_id", templateId)
            }
            if (!templateName.isNullOrEmpty()) {
                put("template_name", templateName)
            }
        }
        params.context = contextJson.toString()

        extra.params = params
        extra.reqId = reqId
        extra.templateId = templateId
        content.extra = extra

        val item = SpaceItem()
        item.type = "TEXT_TO_IMG"
        item.content = content
        item.extras["loading_tip"] = "正在估算生成耗时"
        return item
    }

    /**
     * 文本生图任务。
     */
    fun buildTextToImageTask(
        reqId: String?,
        generateParams: Map<String, Any?>
    ): SpaceItem {
        // An absent or empty features value becomes "default", which is then sent as a one-element
        // list.
        val feature = (generateParams["features"]?.toString()).orEmpty().ifEmpty { "default"}
        val size = (generateParams["size"]?.toString()).orEmpty().ifEmpty { "1:1" }
        val polish = (generateParams["polish"]?.toString()).orEmpty()
        val query = generateParams["q"]?.toString()
        val materialId = generateParams["material_id"]?.toString()
        val materialUrl = generateParams["material_url"]?.toString()
        val materialId2 = generateParams["material_id2"]?.toString()
        val materialUrl2 = generateParams["material_url2"]?.toString()
        val cloudDriveFid = generateParams["clouddrive_fid"]?.toString()
        val cloudDriveFid2 = generateParams["clouddrive_fid2"]?.toString()
        val width = generateParams["image_width"]?.toString()?.toInt() ?: 0
        val height = generateParams["image_height"]?.toString()?.toInt() ?: 0
        val templateId = generateParams["template_id"]?.toString()
        val templateName = generateParams["template_name"]?.toString()
        val uploadImagePath = generateParams["file_url"]?.toString()
        val fileFrom = generateParams["file_from"]?.toString()

        val content = SpaceItemContent().apply {
            status = 0
        }
        val extra = TextToImgExtra().apply {
            scene = "txt_to_image"
        }
        val params = TextToImgParams().apply {
            oriQuery = query
            features = listOf(feature)
            this.size = size
            userEnablePolish = if (polish == "autoPolish") "true" else "false"
            this.templateId = templateId
            this.templateName = templateName
        }
        // A material id takes precedence over file_url. The uploaded path is used only when no
        // material id is given, and it then yields a single attachment without a materialId.
        if (!materialId.isNullOrEmpty()) {
            val attachments = mutableListOf<Attachment2>()
            attachments.add(buildMaterialItem(materialId, materialUrl, width, height, cloudDriveFid))
            if (!materialId2.isNullOrEmpty()) {
                attachments.add(buildMaterialItem(materialId2, materialUrl2, width, height, cloudDriveFid2))
            }
            params.attachments = attachments
        } else if (uploadImagePath.isNullOrEmpty().not()) {
            val attachments = mutableListOf<Attachment2>()
            val attachment = Attachment2().apply {
                val image = Image2().apply {
                    this.url = uploadImagePath
                    cdnUrl = uploadImagePath
                    if (width > 0 && height > 0) {
                        this.width = width
                        this.height = height
                    }
                }
                this.image = image
                type = "image"
                if (!cloudDriveFid.isNullOrEmpty()) {
                    this.source = "quark_pan"
                    sourceId = cloudDriveFid
                }
            }
            attachments.add(attachment)
            params.attachments = attachments
        }

        extra.params = params
        extra.reqId = reqId
        content.extra = extra

        val item = SpaceItem()
        item.type = "TEXT_TO_IMG"
        item.content = content
        return item
    }

    /**
     * 将生成接口返回的信息合并到任务项。
     */
    fun applyGenerateResponse(
        response: MellaZoGenerateResponse,
        item: SpaceItem?
    ): SpaceItem? {
        // Without data the item is returned untouched, so none of its fields are reset.
        val data = response.data ?: return item
        val content = item?.content ?: SpaceItemContent()
        // A status that is not numeric is swallowed here, so content.status keeps its previous
        // value, such as the 0 set by the builders.
        runCatching {
            data.status?.let { content.status = it.toInt() }
        }
        // The value is treated as seconds and multiplied by 1000 before formatting, so 1700000000
        // becomes 1700000000000 milliseconds, written with a zone offset.
        data.estimatedCompletionTime?.let {
            val sec = it.toLong()
            content.estimatedCompletionTime =
                DateFormatter().formatDate("yyyy-MM-dd'T'HH:mm:ss.SSSXX", (it * 1000))
        }
        val extra = content.extra ?: TextToImgExtra()
        // The query is copied only when non-empty, so an empty server query keeps the earlier one.
        data.query?.takeIf { it.isNotEmpty() }?.let { extra.query = it }
        if (!AsyncGenConfig.asyncGenTaskEnabled) {
            // 异步生成开启时不在此处更新结果图
            // 取首条消息的图片，转为 SpaceItem 侧模型。
            val metaData = data.messages?.firstOrNull()?.metaData
            val resultImages = metaData?.images.orEmpty().map { image ->
                TextToImgResultImage(
                    materialId = image.materialId,
                    width = image.width,
                    height = image.height,
                    bigPicCache = image.bigPicCache,
                    url = image.url,
                    cdnUrl = image.cdnUrl,
                    waterMarkCdnUrl = image.waterMarkCdnUrl,
                    thumbnailUrl = image.thumbnailUrl,
                    previewUrl = image.previewUrl,
                    downloadUrl = image.downloadUrl,
                    downloadMaterialId = image.downloadMaterialId
                )
            }
            // Result images are replaced as a whole, so a reply with no messages clears any
            // earlier results.
            extra.resultImages = resultImages
            // This runs after the server status above, so a text-to-image entry with no images
            // ends with status 3 whatever the server sent.
            if (content.scene == "txt_to_image" && resultImages.isEmpty()) {
                content.status = 3
            }
        }
        // This guarantees a params object in the returned extra even when the item had none.
        extra.params = extra.params ?: TextToImgParams()
        content.extra = extra
        item?.apply {
            type = "TEXT_TO_IMG"
            this.content = content
        }
        // Both ids are written on the content object already attached to the item. A null id in
        // data overwrites any id stored earlier.
        content.recordId = data.recordId
        content.questionId = data.questionId

        return item
    }

    /**
     * 深度思考响应合并。
     */
    fun applyDeepThinkResponse(
        response: MellaZoDeepThinkResponse,
        item: SpaceItem?
    ): SpaceItem? {
        // The reply text prefers the first message's content, then the query, then an empty
        // string.
        val reText = response.data?.messages?.firstOrNull()?.content ?: response.data?.query ?: ""

        val extra = item?.content ?: SpaceItemContent()
        val extraData = extra.extra ?: TextToImgExtra()
        // oriQuery is updated only when params already exists; unlike the other apply methods, no
        // params object is created here.
        extraData.params?.let { it.oriQuery = response.data?.query  }
        extraData.query = reText
        extra.extra = extraData

        item?.let {
            it.type = "TEXT_TO_IMG"
            it.content = extra
        }
        return item
    }

    /**
     * 把上传结果回显到任务项。
     */
    fun applyMaterialInfo(
        info: AiOssUploadResult?,
        item: SpaceItem?
    ): SpaceItem? {
        val content = item?.content ?: SpaceItemContent()
        val extra = content.extra ?: TextToImgExtra()
        val params = extra.params ?: TextToImgParams()
        // Attachments are left unchanged when info is null or its materialId is empty.
        if (info != null && !info.materialId.isNullOrEmpty()) {
            // The first existing attachment is reused, so fields such as source and sourceId carry
            // over. The list is then replaced by a one-item list, and the new Image2 carries no
            // width or height.
            val attachment = params.attachments?.firstOrNull() ?: Attachment2()
            attachment.materialId = info.materialId
            val image = Image2().apply {
                this.url = info.materialUrl
                cdnUrl = info.materialCdnUrl
            }
            attachment.image = image
            attachment.type = "image"
            val attachments = mutableListOf<Attachment2>()
            attachments.add(attachment)
            params.attachments = attachments
        }
        extra.params = params
        content.extra = extra
        item.let {
            it?.content = content
        }
        return item
    }
}
