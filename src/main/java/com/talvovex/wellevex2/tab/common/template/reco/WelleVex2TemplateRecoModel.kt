package com.talvovex.wellevex2.tab.common.template.reco

import mellazo.upload.MellaZoTask
import cms.PelreTo
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import com.talvovex.wellevex2.tab.common.template.cms.TemplateConfigManager
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.http.data.AIUgcEditorRecommendResponse
import com.bririlin.kmp_ai_studio.recommend.bean.FileItem
import com.bririlin.kmp_ai_studio.recommend.bean.FileType
import com.bririlin.kmp_ai_studio.recommend.protocol.AsIdeaRecommendClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 创作面板模板推荐模型
 *
 * - `as_create_panel_reco_template == 1` 时使用推荐接口的结果缓存，否则单图时使用 CMS 下发模板列表。
 */
object WelleVex2TemplateRecoModel {

    /**
     * Holds recommendation results keyed by buildCacheKey output; it is written only by a
     * successful (code 0) requestRecoList and read by getRecoResult when the flag equals 1.
     */
    private val resultCache: MutableMap<String?, TemplateRecoResult> =
        mutableMapOf()

    /**
     * Holds one result per module, built on first use. Later single-file lookups for the same
     * module reuse it, whichever file is selected.
     */
    private var singleFileCache: MutableMap<String?, TemplateRecoResult> =
        mutableMapOf()

    /**
     * Falls back to CMS templates only when exactly one file is present and both lists are null or
     * empty. The same object is filled and returned, or a new empty one when result is null.
     */
    private fun fillTemplates(
        module: String?,
        result: TemplateRecoResult?,
        fileSize: Int
    ): TemplateRecoResult {
        val safeResult = result ?: TemplateRecoResult()
        if (fileSize == 1) {
            val secondary = safeResult.secondaryList
            if (secondary.isNullOrEmpty()) {
                val primary = safeResult.primaryList
                if (primary.isNullOrEmpty()) {
                    // Only the exact module "ai_video" picks the video config; any other value,
                    // null included, picks the picture config.
                    val templates = if (module == "ai_video") {
                        TemplateConfigManager.getVideoTemplateConfig().templates
                    } else {
                        TemplateConfigManager.getPicTemplateConfig().templates
                    }
                    safeResult.primaryList = templates
                }
            }
        }
        return safeResult
    }

    /**
     * Keeps only tasks with a non-empty material id. Kotlin's nullable plus writes a null prefix
     * as "null". For example, module "ai_video" with ids "a" and "b" gives "ai_video-a,b", and no
     * usable files give "ai_video-".
     */
    fun buildCacheKey(from: String?, fileList: List<MellaZoTask>?): String {
        return from + '-' + (fileList.orEmpty().filter {
            it.resolveMaterialId()?.isNotEmpty() == true
        }).joinToString(",") { it.resolveMaterialId() }
    }

    fun getRecoResult(
        module: String?,
        uploadedSuccessFileList: List<MellaZoTask>?
    ): TemplateRecoResult? {

        // Same filter as requestRecoList, so the key built here matches the key that request
        // stored.
        val fileList = uploadedSuccessFileList.orEmpty().filter {
            it.resolveMaterialId()?.isNotEmpty() == true
        }

        return if (PelreTo.getInt("as_create_panel_reco_template", 1)==1) {
            val cacheKey = buildCacheKey(module, fileList)
            // Returns null until a successful request with the same module and material ids has
            // finished, so callers must handle a miss.
            resultCache[cacheKey]
        } else if (fileList.size == 1) {
            // The CMS fallback is served without any network request, but only for exactly one
            // file; zero or several files return null.
            singleFileCache.getOrPut(module) {
                fillTemplates(module, TemplateRecoResult(), fileList.size)
            }
        } else {
            null
        }
    }

    /**
     * 请求模板推荐数据
     *
     * - 按 panelType 传不同的场景（aiVideo / aiImage）
     * - 单图且推荐结果为空时回填 CMS 模板列表
     *
     */
    fun requestRecoList(
        panelType: String?,
        fileItems: List<MellaZoTask>?,
        requestCallBack: RequestCallBack<TemplateRecoResult>?,
    ) {
        // A new Main-dispatcher scope is created per call, so the callback below always runs on
        // the main dispatcher. Nothing here cancels or tracks the job.
        CoroutineScope(Dispatchers.Main).launch {

            // 将推荐节点类型映射为模板类型
            fun resolveContentType(key: String?): String {
                // Collapses recommendation node types into four template types. For example,
                // PIC_CHANGE_PIC becomes PIC_TO_PIC and PIC_TO_VIDEO becomes TEXT_TO_VIDEO.
                // Unknown types map to an empty string, and those nodes are dropped below.
                return when (key) {
                    "TEXT_TO_PIC" -> "TEXT_TO_PIC"
                    "PIC_TO_PIC" -> "PIC_TO_PIC"
                    "PIC_CHANGE_PIC" -> "PIC_TO_PIC"
                    "WORD_CHANGE_PIC" -> "TEXT_TO_PIC"
                    "TEXT_TO_VIDEO" -> "TEXT_TO_VIDEO"
                    "PLAYFUL_VIDEO" -> "PLAYFUL_VIDEO"
                    "PIC_TO_VIDEO" -> "TEXT_TO_VIDEO"
                    "AE_VIDEO" -> "AE_VIDEO"
                    else -> ""
                }
            }

            val lite_model = "Generate"
            // Only "ai_video" sends the aiVideo scene; every other panel type, null included,
            // sends aiImage.
            val scenes = "aiVideo".takeIf {
                panelType == "ai_video"
            } ?: "aiImage"
            val files = fileItems.orEmpty().filter {
                it.resolveMaterialId()?.isNotEmpty() == true
            }
            // The key is taken before the request, so the result is stored under the file set that
            // was actually sent.
            val cacheKey = buildCacheKey(panelType, files)
            val requestFiles = files.map {
                FileItem(
                    type = FileType.Image,
                    materialUrl = it.resolveMaterialUrl() ?: "",
                    materialId = it.resolveMaterialId() ?: ""
                )
            }
            val response = AsIdeaRecommendClient().fetchRecommend(
                scene = scenes,
                genType = lite_model,
                files = requestFiles,
                extra = null
            )
            // A non-zero code yields only the CMS fallback and caches nothing, so any earlier
            // cached entry for this key stays.
            val result = if (response.code == 0) {
                // If the cast fails or data is null, fillTemplates receives null. The result is
                // still cached and can fall back to CMS for a single file.
                val resp = (response as? AIUgcEditorRecommendResponse)?.data
                fillTemplates(
                    panelType,
                    resp?.let { r ->
                        TemplateRecoResult().apply {
                            this.secondaryList = mutableListOf()
                            r.templates.forEach { node ->
                                val type = resolveContentType(node.contentType)
                                if (type.isNotEmpty()) {
                                    this.secondaryList?.add(
                                        WelleVex2TemplateData().apply {
                                            this.type = type
                                            // Only these two types carry the node key as id; other
                                            // types leave id unset.
                                            if (type == "PLAYFUL_VIDEO" || type == "AE_VIDEO") {
                                                this.id = node.key
                                            }
                                            this.title = node.displayName
                                            this.name = node.displayName
                                            this.prompt = node.prompt
                                            this.coverImage = node.coverImage
                                            this.tagIcon = node.subscript
                                            this.originData = node
                                        }
                                    )
                                }
                            }
                            // Instructions with an empty display name are skipped. When the panel
                            // is not ai_video, each kept entry is typed TEXT_TO_PIC.
                            this.primaryList = mutableListOf()
                            r.instructions.forEach { item ->
                                if (item.displayName.isNotEmpty()) {
                                    primaryList?.add(
                                        WelleVex2TemplateData().apply {
                                            this.type = if (panelType == "ai_video") {
                                                "TEXT_TO_VIDEO"
                                            } else {
                                                "TEXT_TO_PIC"
                                            }
                                            this.title = item.displayName
                                            this.name = item.displayName
                                            this.prompt = item.prompt
                                            this.originData = item
                                        }
                                    )
                                }
                            }
                        }
                    },
                    files.size
                ).also {
                    // The stored entry is the same object passed to the callback, so later changes
                    // to it show up through getRecoResult.
                    resultCache[cacheKey] = it
                }
            } else {
                fillTemplates(
                    panelType,
                    null,
                    files.size
                )
            }
            // onSuccess is the only callback invoked, even when the response code was non-zero.
            requestCallBack?.onSuccess(result)
        }

    }
}
