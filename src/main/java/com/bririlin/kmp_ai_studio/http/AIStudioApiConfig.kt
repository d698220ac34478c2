package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

// The names AIStudioDataAPI's creator-id and templates-data fetches are written against.
// The tree shows no server path for these two calls, so each path is read from the CMS
// (key named after the constant) and is empty until configured; an empty path is not sent
// (the request fails and the caller's fallback applies).

/** Source value of AI-studio requests (the tree sends "ai_studio" as the product). */
const val SRC_AI_STUDIO = "ai_studio"

/** Material environment of the production server. */
const val MATERIAL_ENV_PROD = "prod"

object AIStudioApiConfig {
    /** The topics come from the main AI-studio host. */
    val TOPICS_HOST: String get() = ServerConfig.getHostByKey("cms_as_host")
}

object AIStudioApiPath {
    val CREATOR_IDS: String get() = CMSService.getParamConfig("cms_as_creator_ids_path", "").orEmpty()
    val GET_TEMPLATES_DATA: String get() = CMSService.getParamConfig("cms_as_templates_data_path", "").orEmpty()
}

object AIStudioApiParamsBuilder {
    fun build(source: String, cmsGroupId: String, materialEnv: String, platform: String): Map<String, Any?> =
        mapOf(
            "source" to source,
            "cmsGroupId" to cmsGroupId,
            "materialEnv" to materialEnv,
            "platform" to platform
        )
}

/** What the creator-data fetch answers when the request fails: no topics. */
object AIStudioDefaultResponses {
    val CREATOR_IDS: AIStudioCreatorData get() = AIStudioCreatorData()
}

/** The templates-data answer; its data is kept as the JSON the server sends. */
@Serializable
data class TemplatesListResponse(
    val code: Int,
    val msg: String = "",
    val data: JsonElement? = null
)
