/*
 * Provides the app-side entry point for AI Studio network calls. Most suspend methods move a call
 * to a request builder onto Dispatchers.IO and return its typed response, and many later methods
 * only forward to those under other names. Topic lists are cached in a locked in-memory list; it
 * is filled only after a successful remote topic request and read back as copies unless debug is
 * set. The create list request saves its first page through ASCreateCacheManager. A few calls turn
 * any failure into a response with code -1 and the error message, and two resource answers can be
 * merged by tab key.
 */
package com.bririlin.kmp_ai_studio.http

import account.AccountFacade
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorTopic
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareGetResponse
import com.bririlin.kmp_ai_studio.http.data.ASDeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.DeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import com.bririlin.kmp_ai_studio.http.data.IdeaListResponse
import com.bririlin.kmp_ai_studio.http.data.PushUpdateDeviceResponse
import com.bririlin.kmp_ai_studio.http.data.RecommendListResponse
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateReadCountResponse
import com.bririlin.kmp_ai_studio.http.data.UserIdentityResponse
import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponseSchema
import com.bririlin.kmp_ai_studio.http.data.NoteDelete
import com.bririlin.kmp_ai_studio.http.data.NoteList
import com.bririlin.kmp_ai_studio.http.data.TopicList
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.http.data.ImageOperationResult
import com.bririlin.kmp_ai_studio.http.data.PublishNoteResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.ReportResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateFeed
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.coroutines.coroutineScope
import com.bririlin.kmp_ai_studio.http.data.AIStudioInteractionResponse
import com.bririlin.kmp_ai_studio.http.data.CommentQueryResponse
import com.bririlin.kmp_ai_studio.http.fetchRecommendList as fetchRecommendListRequest
import com.bririlin.kmp_ai_studio.http.fetchIdeaList as fetchIdeaListRequest
import com.bririlin.kmp_ai_studio.http.fetchAiStudioResource as fetchAiStudioResourceRequest
import com.bririlin.kmp_ai_studio.http.fetchAiStudioRecommendResource as fetchAiStudioRecommendResourceRequest
import com.bririlin.kmp_ai_studio.http.queryAIVideoRemain as queryAIVideoRemainRequest
import com.bririlin.kmp_ai_studio.http.pushUpdateDevice as pushUpdateDeviceRequest
import com.bririlin.kmp_ai_studio.http.getSpecialEffectConsume as getSpecialEffectConsumeRequest
import com.bririlin.kmp_ai_studio.http.getUserIdentity as getUserIdentityRequest
import com.bririlin.kmp_ai_studio.http.updateLastOperation as updateLastOperationRequest

object AIStudioDataAPI {
    /**
     * A Json instance with default settings; despite the name it is a codec, not a network client,
     * and json and getHttpClient both hand out this same instance.
     */
    private val httpClient = Json {
    }

    /** The JSON codec, under the names the request builders read it by. */
    val json: Json get() = httpClient

    /**
     * Returns the same shared Json instance as the json property, so settings added to the builder
     * above reach both.
     */
    fun getHttpClient(): Json = httpClient

    /** This object, for callers that reach it through an instance accessor. */
    val instance: AIStudioDataAPI get() = this

    /**
     * Topic cache shared by every caller of this object; all reads and writes lock on the list
     * itself, so any new access must do the same.
     */
    private val topicCache = ArrayList<AIStudioCreatorTopic>()

    /**
     * Replaces the whole cache with the given topics; a null list leaves the previous cache
     * untouched, while an empty list clears it.
     */
    private fun cacheTopics(list: List<AIStudioCreatorTopic>?) {
        if (list == null) return
        synchronized(topicCache) {
            topicCache.clear()
            // Duplicate topics are dropped by topicName, keeping the first; for example names [A,
            // B, A] cache only the first A and B.
            topicCache.addAll(list.distinctBy { it.topicName })
            topicCache.forEach {
                // Each cached topic's templateList is deduplicated by id (first wins) and replaced
                // by a new ArrayList. The cached topics are the same objects as in the incoming
                // list, so this also changes the topics held by the response that was passed in.
                it.templateList = it.templateList?.distinctBy { t -> t.id }?.let { list -> ArrayList(list) }
            }
        }
    }

    /**
     * Returns cached topics as a TopicList with code 0 and msg "cached_data" when the cache has
     * entries and debug is false; debug or an empty cache goes to the network instead.
     */
    suspend fun fetchTopicsFromRemote(debug: Boolean): TopicList {
        // 有缓存且非 debug 时直接返回缓存副本
        val cached = if (debug) emptyList<AIStudioCreatorTopic>() else synchronized(topicCache) { topicCache.map { topic -> topic.copy() } }
        // An empty snapshot means either debug mode or a cache not yet filled by a successful
        // request; both cases fall through to the remote call.
        if (cached.isNotEmpty()) {
            // The cache is a plain ArrayList guarded by its own lock; reads take a snapshot under it.
            return TopicList(
                code = 0,
                msg = "cached_data",
                data = AIStudioCreatorData().apply {
                    // Wraps the copied topics in a new ArrayList so callers cannot change the
                    // cache through the returned list.
                    topicList = ArrayList(cached)
                }
            )
        }
        // Only this remote path runs on the IO dispatcher; the cached path returns on the caller's
        // dispatcher.
        return withContext(Dispatchers.IO) { fetchTopicsFromRemoteRequest() }
    }

    suspend fun fetchRecommendList(headers: Map<String, Any>): RecommendListResponse =
        withContext(Dispatchers.IO) { fetchRecommendListRequest(headers) }

    suspend fun getTemplateFeed(
        template: String,
        label: String,
        titleSupplement: String,
        cacheOffset: Int,
        offset: String? = null,
        tempIds: String? = null,
        promptIds: String? = null,
        sceneOperation: String? = null,
        headers: Map<String, Any>? = null,
        debugUkey: String? = null,
        debugVersion: String? = null
    ): AIStudioResponseSchema =
        withContext(Dispatchers.IO) {
            // Arguments are positional and ordered differently from this method's signature: the
            // debug pair goes right after cacheOffset, ahead of offset. Keep the positions matched
            // to the request builder when adding parameters.
            getTemplateFeedRequest(
                template,
                label,
                titleSupplement,
                cacheOffset,
                debugUkey,
                debugVersion,
                offset,
                tempIds,
                promptIds,
                sceneOperation,
                headers
            )
        }

    suspend fun fetchIdeaList(headers: Map<String, Any?>): IdeaListResponse =
        withContext(Dispatchers.IO) { fetchIdeaListRequest(headers) }

    /**
     * Starts a generation task; the call below forwards the arguments positionally in a different
     * order (headers first, aiType near the end), so that order must follow the request builder,
     * not this signature.
     */
    suspend fun requestGenerate(
        aiType: String,
        extInfo: String,
        templateId: String?,
        action: String,
        tempIds: String?,
        promptIds: String?,
        ukeyId: String?,
        headers: Map<String, Any>?,
        isSingleLabel: Boolean
    ): MellaZoGenerateResponse =
        withContext(Dispatchers.IO) { requestGenerateRequest(headers, templateId, extInfo, action, tempIds, isSingleLabel, aiType, promptIds, ukeyId) }

    /**
     * Sends one generation request for an existing taskId, with the file fields and extraMap
     * passed through unchanged and stream chosen by the caller.
     */
    suspend fun generateImage(
        taskId: String,
        query: String?,
        oriQuery: String?,
        category: String,
        fileUrl: String?,
        fileName: String?,
        fileTypeStr: String?,
        extraMap: Map<String, Any?>,
        stream: Boolean
    ): MellaZoGenerateResponse =
        withContext(Dispatchers.IO) { generateImageRequest(taskId, query, oriQuery, category, fileUrl, fileName, fileTypeStr, extraMap, stream) }

    /**
     * Reports the last operation performed on a generation task, passing taskId and action
     * straight to the request.
     */
    suspend fun updateLastOperation(taskId: String, action: String): ImageOperationResult =
        withContext(Dispatchers.IO) { updateLastOperationRequest(taskId, action) }

    suspend fun fetchAiStudioResource(): AiStudioResourceResponse =
        withContext(Dispatchers.IO) { fetchAiStudioResourceRequest() }

    suspend fun fetchAiStudioRecommendResource(promptInfos: List<LabelInfo>): AiStudioResourceResponse =
        withContext(Dispatchers.IO) { fetchAiStudioRecommendResourceRequest(promptInfos) }

    suspend fun queryAIVideoRemain(): SpecialEffectConsumeResponse =
        withContext(Dispatchers.IO) { queryAIVideoRemainRequest() }

    suspend fun pushUpdateDevice(second: Int): PushUpdateDeviceResponse =
        withContext(Dispatchers.IO) { pushUpdateDeviceRequest(second) }

    // 查询消耗统计量
    suspend fun getSpecialEffectConsume(consumeType: String?, count: Int, tempId: String): SpecialEffectConsumeResponse =
        withContext(Dispatchers.IO) { getSpecialEffectConsumeRequest(consumeType, count, tempId) }

    /**
     * Records a read of one prompt template; a null id is passed on as null.
     */
    suspend fun recordTemplateReadCount(promptTemplateId: String?): TemplateReadCountResponse =
        withContext(Dispatchers.IO) { recordTemplateReadCountRequest(promptTemplateId) }

    suspend fun getUserIdentity(): UserIdentityResponse =
        withContext(Dispatchers.IO) { getUserIdentityRequest() }

    /**
     * 创作列表数据
     */
    suspend fun reqCreateList(
        jid: Long = 0L,
        number: Int,
        page: String = "next_page",
        templateFlag: String? = null,
        filterVideo: Boolean? = true
    ): SpaceListResponse {
        // The account uid is read before the suspending request, so the cache save below uses the
        // account that was current when the call started.
        val uid = AccountFacade.instance.uid
        // An explicit templateFlag wins. Otherwise the CMS switch picks the type: config "1" (also
        // the default) gives "ALL", any other value gives "TEXT_TO_IMG".
        val targetFlag = templateFlag
            ?: if (CMSService.getParamConfig("cms_as_create_req_edit_content", "1") == "1") "ALL" else "TEXT_TO_IMG"
        // Scene filter sent as noteScene; the default comma-separated list applies when CMS has no
        // value for this key.
        val scenes = CMSService.getParamConfig("cms_as_creator_scenes_req", "txt_to_image,txt_image_to_video,pag_video_image,txt_image_to_special_effects,txt_to_video,first_frame_image_to_video,frame_image_to_video,multi_image_to_video")
        // Always requests from AI Studio and sorts by update time; only jid, number, page, type
        // and filterVideo vary per call.
        val result = getSpaceItemList(
            type = targetFlag, jid = jid, number = number, page = page,
            fromAIStudio = true, noteScene = scenes, sortType = "updateTime", filterVideo = filterVideo
        )
        // Only the first page (jid 0 with "next_page") of a successful response (code 0) is
        // cached; later pages and failed answers are never saved.
        if (jid == 0L && page == "next_page" && result.code == 0) {
            ASCreateCacheManager.saveCacheFromResponse(jid, page, result, uid)
        }
        return result
    }


    /**
     * Deletes notes by id through the note delete request on the IO dispatcher.
     */
    suspend fun deleteNote(noteIds: List<String>): NoteDelete =
        withContext(Dispatchers.IO) { deleteNoteRequest(noteIds) }

    suspend fun deleteAssets(currentAssetIds: List<String>): DeleteListResponse =
        withContext(Dispatchers.IO) { deleteAssetsRequest(currentAssetIds) }

    /**
     * The list request takes jid after sortType, not second as here; the positional order in the
     * call below must match the request builder.
     */
    suspend fun getSpaceItemList(
        type: String,
        jid: Long = 0,
        number: Int,
        page: String = "next_page",
        fromAIStudio: Boolean = false,
        noteScene: String? = null,
        tagStr: String? = null,
        sortType: String? = null,
        filterVideo: Boolean? = true
    ): SpaceListResponse =
        withContext(Dispatchers.IO) { getSpaceItemListRequest(type, number, page, fromAIStudio, noteScene, tagStr, sortType, jid, filterVideo) }

    // 查询草稿箱数量
    suspend fun getDraftCount(): DraftCountResponse =
        withContext(Dispatchers.IO) { getDraftCountRequest() }

    /**
     * Creates a share from a url and a parameter string; all three values may be null and are
     * passed on as given.
     */
    suspend fun reqShareCreate(
        url: String?,
        paramString: String?,
        type: String?
    ): AIStudioShareCreateResponse =
        withContext(Dispatchers.IO) { reqShareCreateRequest(url, paramString, type) }

    // 创建作品分享：scene 为作品空间场景，materialId 为上传后的素材地址
    suspend fun createShare(
        scene: String,
        recordId: String?,
        materialId: String?
    ): AIStudioShareCreateResponse =
        withContext(Dispatchers.IO) { shareCreateRequest(scene, recordId.orEmpty(), materialId.orEmpty()) }

    /**
     * The answer type is nullable, so callers must handle a missing share result.
     */
    suspend fun reqShareGet(
        type: String?,
        id: String?
    ): AIStudioShareGetResponse? =
        withContext(Dispatchers.IO) { reqShareGetRequest(type, id) }

    /** The share page of a shared work (its template data), by share id and author. */
    suspend fun getShare(shareId: String, authorId: String): AIStudioShareGetResponse =
        withContext(Dispatchers.IO) { com.bririlin.kmp_ai_studio.http.reqShareGet(shareId, authorId) }

    /**
     * One page of the template feed. [mode] is the direction ("ENTER" for the first page, "DOWN"
     * for the next); [commentTime] is the time cursor of the last item shown.
     */
    suspend fun queryTemplateFeed(
        platform: String,
        enterFrom: String,
        mode: String,
        size: Int,
        lastLocation: String? = null,
        templateId: String? = null,
        tabId: String? = null,
        tabName: String? = null,
        reqExtras: Map<String, Any?>? = null,
        commentTime: String? = null,
        articleId: String? = null
    ): TemplateFeed =
        withContext(Dispatchers.IO) {
            queryTemplateFeedRequest(
                platform, enterFrom, mode, size, commentTime, articleId,
                lastLocation, templateId, tabId, tabName, reqExtras
            )
        }

    /**
     * The detail page's recommend list: the template feed with the last item's time as cursor;
     * [source] is sent among the extras (GUESS: key "source").
     */
    suspend fun getRecommendList(
        platform: String,
        enterFrom: String,
        direction: String,
        size: Int,
        lastLocation: String?,
        templateId: String?,
        tabId: String?,
        tabName: String?,
        reqExtras: Map<String, Any?>?,
        subtitle: String?,
        source: String?
    ): TemplateFeed =
        queryTemplateFeed(
            platform, enterFrom, direction, size, lastLocation, templateId, tabId, tabName,
            (reqExtras ?: emptyMap()) + mapOf("source" to source), commentTime = subtitle
        )

    /** Templates by id ([templateIds] comma-joined), one page of [size] from [offset]. */
    suspend fun queryTemplateDetail(
        scene: String,
        tabId: String?,
        templateIds: String?,
        lastLocation: String?,
        offset: Long?,
        size: Int
    ): TemplateFeed =
        withContext(Dispatchers.IO) { queryTemplateDetailRequest(scene, tabId, templateIds, lastLocation, offset, size) }

    /**
     * Alias of queryTemplateDetail with the same arguments.
     */
    suspend fun queryTemplateList(
        scene: String, tabId: String?, templateIds: String?, lastLocation: String?, offset: Long?, size: Int
    ): TemplateFeed = queryTemplateDetail(scene, tabId, templateIds, lastLocation, offset, size)

    /**
     * Alias of queryTemplateDetail with the same arguments.
     */
    suspend fun getTemplateList(
        scene: String, tabId: String?, templateIds: String?, lastLocation: String?, offset: Long?, size: Int
    ): TemplateFeed = queryTemplateDetail(scene, tabId, templateIds, lastLocation, offset, size)

    /**
     * Alias of queryTemplateDetail with the same arguments.
     */
    suspend fun fetchIdeaTemplates(
        scene: String, tabId: String?, templateIds: String?, lastLocation: String?, offset: Long?, size: Int
    ): TemplateFeed = queryTemplateDetail(scene, tabId, templateIds, lastLocation, offset, size)

    /**
     * Reports a template with a reason and free text, forwarded unchanged on the IO dispatcher.
     */
    suspend fun reportTemplate(templateId: String, reason: String, content: String): ReportResponse =
        withContext(Dispatchers.IO) { reportTemplateRequest(templateId, reason, content) }

    /** A top-level comment on item [itemId] under the comment topic [commentRefId]. */
    suspend fun postComment(
        itemId: String,
        commentRefId: String,
        content: String,
        extra: AIStudioCommentAddExtra
    ): AIStudioCommentAddResponse =
        withContext(Dispatchers.IO) { postCommentRequest(itemId, commentRefId, content, extra) }

    /** A reply to comment [commentId]; [replyId] is set when answering one of its replies. */
    suspend fun postReply(
        itemId: String,
        commentRefId: String,
        commentId: String,
        replyId: String?,
        content: String,
        extra: AIStudioCommentAddExtra
    ): AIStudioCommentAddResponse =
        withContext(Dispatchers.IO) { postReplyRequest(itemId, commentRefId, commentId, replyId, content, extra) }

    /**
     * One page of the user's space (e.g. "ALL"). The list request has no extra-data switch, so
     * [needExtra] is not sent (the list items carry their extra anyway).
     */
    suspend fun getSpaceList(
        type: String,
        offset: Long = 0L,
        size: Int,
        needExtra: Boolean = false,
        includeScenes: String? = null
    ): SpaceListResponse =
        getSpaceItemList(type = type, jid = offset, number = size, noteScene = includeScenes)

    /**
     * One page of the records in space [spaceName] (the pollers' status query). GUESS:
     * filterMineAsset is sent as fromAIStudio (only the studio's own records).
     */
    suspend fun querySpaceList(
        offset: Long,
        limit: Int,
        orderBy: String,
        spaceName: String,
        filterMineAsset: Boolean?
    ): SpaceListResponse =
        getSpaceItemList(type = spaceName, jid = offset, number = limit, page = orderBy, fromAIStudio = filterMineAsset ?: false)

    /**
     * Alias of querySpaceList, so filterMineAsset null also becomes fromAIStudio false here.
     */
    suspend fun queryRecords(
        offset: Long, limit: Int, orderBy: String, spaceName: String, filterMineAsset: Boolean?
    ): SpaceListResponse = querySpaceList(offset, limit, orderBy, spaceName, filterMineAsset)

    // ---- The names the home, publish and editor pages call these requests by ----

    suspend fun queryRemain(): SpecialEffectConsumeResponse = queryAIVideoRemain()

    /** Without arguments: the remaining video-generation quota (left_concurrency), as [queryAIVideoRemain]. */
    suspend fun getSpecialEffectConsume(): SpecialEffectConsumeResponse = queryAIVideoRemain()

    /**
     * Forwards positionally to the three-argument getSpecialEffectConsume: userId fills its first
     * parameter, type its count parameter and templateId its template parameter.
     */
    suspend fun consumeEffect(userId: String?, type: Int, templateId: String): SpecialEffectConsumeResponse =
        getSpecialEffectConsume(userId, type, templateId)

    /**
     * Alias of getUserIdentity.
     */
    suspend fun fetchUserIdentity(): UserIdentityResponse = getUserIdentity()

    /**
     * Alias of followUser.
     */
    suspend fun followAuthor(userId: String): FollowResponse = followUser(userId)

    /**
     * Alias of getDraftCount.
     */
    suspend fun fetchDraftCount(): DraftCountResponse = getDraftCount()

    /**
     * Alias of deleteNote.
     */
    suspend fun deleteNotes(noteIds: List<String>): NoteDelete = deleteNote(noteIds)

    /** Deletes generation records by record id. */
    suspend fun deleteList(recordIds: List<String>): DeleteListResponse = deleteAssets(recordIds)

    /** Deletes an AI_STUDIO (edited file) record by its file id. */
    suspend fun deleteASList(fid: String): ASDeleteListResponse = deleteStudioAsset(fid)

    /** The create list page (same as [reqCreateList]). */
    suspend fun fetchSpaceList(jid: Long, number: Int, page: String): SpaceListResponse =
        reqCreateList(jid, number, page)

    /**
     * Same as fetchSpaceList(jid, number, page): it goes through reqCreateList, so a first page
     * with code 0 is also cached.
     */
    suspend fun requestSpaceList(jid: Long, number: Int, page: String): SpaceListResponse =
        reqCreateList(jid, number, page)

    /**
     * One page of a space directory (e.g. the editor's AI_STUDIO drafts). The list request has no
     * draft filter; callers with onlyDraft keep only the finished-draft entries themselves.
     */
    suspend fun fetchSpaceList(
        dir: String,
        pageKey: Long,
        limit: Int,
        onlyDraft: Boolean,
        scenes: String?,
        orderField: String?
    ): SpaceListResponse =
        getSpaceItemList(type = dir, jid = pageKey, number = limit, noteScene = scenes, sortType = orderField)

    /**
     * Deletes studio assets; ids is a single string passed through as given, without splitting.
     */
    suspend fun deleteStudioAsset(ids: String): ASDeleteListResponse =
        withContext(Dispatchers.IO) { deleteStudioAssetRequest(ids) }

    /**
     * Adds a top-level comment; the result type is whatever the request builder returns.
     */
    suspend fun addComment(
        noteId: String,
        topic: String,
        replyToId: String? = null,
        replyToUid: String? = null,
        content: String,
        contentStyle: String? = null,
        contentImage: String? = null,
        contentVideo: String? = null,
        extra: AIStudioCommentAddExtra
    ) =
        withContext(Dispatchers.IO) {
            // content is passed last, after extra, unlike its place in this signature; the
            // positional order must match the request builder.
            addCommentRequest(
                noteId,
                topic,
                replyToId,
                replyToUid,
                contentStyle,
                contentImage,
                contentVideo,
                extra,
                content
            )
        }

    /**
     * Adds a reply to a comment; the request needs a non-null commentId.
     */
    suspend fun addReply(
        noteId: String,
        topic: String,
        commentId: String?,
        replyToUid: String? = null,
        content: String,
        contentStyle: String? = null,
        contentImage: String? = null,
        contentVideo: String? = null,
        extra: AIStudioCommentAddExtra
    ) =
        withContext(Dispatchers.IO) {
            // A null commentId is sent as an empty string.
            addReplyRequest(
                noteId,
                topic,
                commentId ?: "",
                replyToUid,
                content,
                contentStyle,
                contentImage,
                contentVideo,
                extra
            )
        }

    /**
     * Paged comment list with defaults of page 1, page size 5, order "default" and start index 0
     * when the caller leaves them out.
     */
    suspend fun getComments(
        noteId: String,
        replyToId: String,
        pageKey: Int,
        lastCommentId: Int? = null,
        commentType: Int?,
        pageNum: Int? = 1,
        pageSize: Int? = 5,
        order: String? = "default",
        createStart: Int? = null,
        createEnd: Int? = null,
        startIndex: Int? = 0,
        topNum: String? = null,
        utdid: String? = null,
        keywords: String? = null
    ) =
        withContext(Dispatchers.IO) {
            // All fourteen arguments are forwarded positionally in the same order as this
            // signature.
            getCommentsRequest(
                noteId,
                replyToId,
                pageKey,
                lastCommentId,
                commentType,
                pageNum,
                pageSize,
                order,
                createStart,
                createEnd,
                startIndex,
                topNum,
                utdid,
                keywords
            )
        }

    /**
     * Paged replies of a comment; defaults are page size 1, parentId 0, ordering by "time" and
     * utdid 0.
     */
    suspend fun getCommentReplies(
        noteId: String,
        topicOwnerId: String,
        pageKey: Int,
        lastCommentId: Int? = null,
        pageSize: Int? = 1,
        parentId: Int? = 0,
        orderSource: String = "time",
        utdid: Int? = 0
    ) =
        withContext(Dispatchers.IO) {
            // Arguments are forwarded positionally in the same order as this signature.
            getCommentRepliesRequest(
                noteId,
                topicOwnerId,
                pageKey,
                lastCommentId,
                pageSize,
                parentId,
                orderSource,
                utdid
            )
        }

    /**
     * One page of top-level comments of an item from the comment service; sortType is sent as the
     * rule, and the anchored comment/reply ids ask the service to put those entries first.
     */
    suspend fun queryComments(
        itemId: String,
        commentRefId: String,
        queryIdx: Int,
        pageSize: Int,
        sortType: Int? = null,
        anchorCommentId: String? = null,
        anchorReplyId: String? = null
    ): CommentQueryResponse =
        withContext(Dispatchers.IO) {
            // The fully qualified name reaches the package-level getComments; an unqualified call
            // would resolve to this object's own getComments member. getUserInfo is always 1, and
            // a null sortType or anchor id is sent as an empty string.
            com.bririlin.kmp_ai_studio.http.getComments(
                itemId = itemId, commentRefId = commentRefId, queryIdx = queryIdx, pageSize = pageSize,
                getUserInfo = 1, rule = sortType?.toString() ?: "",
                stickCmtId = anchorCommentId ?: "", stickReplyId = anchorReplyId ?: ""
            )
        }

    /**
     * One page of replies of a comment; the answer holds that comment with the page in its replies.
     */
    suspend fun queryReplies(itemId: String, commentId: String, queryIdx: Int, pageSize: Int): CommentQueryResponse =
        withContext(Dispatchers.IO) {
            // Qualified for the same reason as in queryComments, reaching the package-level
            // getCommentReplies with user info always requested.
            com.bririlin.kmp_ai_studio.http.getCommentReplies(itemId, commentId, queryIdx, pageSize, getUserInfo = 1)
        }

    /**
     * Deletes a comment or reply; the optional style and type fields default to null and are
     * forwarded positionally.
     */
    suspend fun deleteComment(
        noteId: String,
        commentId: String,
        replyToId: String,
        replyToUid: String? = null,
        contentStyle: String? = null,
        contentType: String? = null
    ) =
        withContext(Dispatchers.IO) {
            // Arguments are forwarded positionally in the same order as this signature.
            deleteCommentRequest(
                noteId,
                commentId,
                replyToId,
                replyToUid,
                contentStyle,
                contentType
            )
        }

    /**
     * Chooses one of four requests from the two flags: comment like or unlike when isReply is
     * false, reply like or unlike when it is true. Each runs on the IO dispatcher.
     */
    suspend fun likeOrCancel(
        isLike: Boolean,
        isReply: Boolean,
        topicOwnerId: String?,
        commentId: String,
        replyToId: String,
        replyToUid: String? = null,
        contentStyle: String? = null,
        contentImage: String? = null,
        contentVideo: String? = null,
        contentType: Int = 0
    ): AIStudioResponse? {
        // The four branches cover every combination of isLike and isReply; the result is null only
        // when the else branch is taken.
        return when {
            !isReply && isLike -> { // 评论点赞
                withContext(Dispatchers.IO) {
                    likeCommentRequest(
                        commentId,
                        replyToId,
                        contentType,
                        replyToUid,
                        contentStyle,
                        contentImage,
                        contentVideo
                    )
                }
            }

            !isReply && !isLike -> { // 评论取消点赞
                withContext(Dispatchers.IO) {
                    cancelLikeCommentRequest(
                        commentId,
                        replyToId,
                        contentType,
                        replyToUid,
                        contentStyle,
                        contentImage,
                        contentVideo
                    )
                }
            }

            isReply && isLike -> { // 回复点赞
                // A reply like requires topicOwnerId; a null value throws NullPointerException
                // before any request is sent.
                val ownerId = topicOwnerId!!
                withContext(Dispatchers.IO) {
                    likeReplyRequest(
                        commentId,
                        replyToId,
                        ownerId,
                        contentType,
                        replyToUid,
                        contentStyle,
                        contentImage,
                        contentVideo
                    )
                }
            }

            isReply && !isLike -> { // 回复取消点赞
                // Same precondition as the reply like branch: topicOwnerId must be non-null.
                val ownerId = topicOwnerId!!
                withContext(Dispatchers.IO) {
                    cancelLikeReplyRequest(
                        commentId,
                        replyToId,
                        ownerId,
                        contentType,
                        replyToUid,
                        contentStyle,
                        contentImage,
                        contentVideo
                    )
                }
            }

            else -> null
        }
    }

    /**
     * Follows a user by id on the IO dispatcher.
     */
    suspend fun followUser(userId: String): FollowResponse {
        return withContext(Dispatchers.IO) {
            followUserRequest(userId)
        }
    }

    /**
     * Unfollows a user by id on the IO dispatcher.
     */
    suspend fun unfollowUser(userId: String): FollowResponse {
        return withContext(Dispatchers.IO) {
            unfollowUserRequest(userId)
        }
    }

    /**
     * 发布笔记
     */
    suspend fun publishNote(
        title: String,
        description: String,
        noteType: Int,
        mediaBean: Int,
        existNoteTopics: String,
        existTemplateId: String,
        existMentionItems: String,
        existLocationItems: String,
        viewableType: Int,
        mediaItems: List<Map<String, Any>>,
        videoMediaItems: List<Map<String, Any>>,
        labels: List<String>
    ): PublishNoteResponse = withContext(Dispatchers.IO) {
        // Named arguments here, so the builder's parameter order does not matter; viewableType is
        // placed differently from the signature without effect.
        publishNoteRequest(
            title = title,
            description = description,
            noteType = noteType,
            mediaBean = mediaBean,
            viewableType = viewableType,
            existNoteTopics = existNoteTopics,
            existTemplateId = existTemplateId,
            existMentionItems = existMentionItems,
            existLocationItems = existLocationItems,
            mediaItems = mediaItems,
            videoMediaItems = videoMediaItems,
            labels = labels
        )
    }

    /**
     * Merges two resource answers. If both are null it returns null, and if only one has resources
     * or uiTabs it returns a deep copy of that one. Otherwise resources are concatenated and tabs
     * are merged by key.
     */
    internal fun mergeResponses(response1: ResourceData?, response2: ResourceData?): ResourceData? {
        if (response1 == null && response2 == null) return null
        // A null response1 also takes this branch, because both safe calls give null; the result
        // is then a copy of response2.
        if (response1?.resources == null && response1?.uiTabs == null) return response2?.deepCopy()
        // When response1 has content and response2 has neither field, a copy of response1 is
        // returned without filtering its tabs.
        if (response2?.resources == null && response2?.uiTabs == null) return response1?.deepCopy()
        // 合并 resources
        val mergedResources = mutableListOf<ResourceItem>().apply {
            addAll(response1?.resources ?: emptyList())
            addAll(response2?.resources ?: emptyList())
        }
        // 合并 uiTabs (移除 response1 中的 filter 和 beauty_oneclickeffect 后合并)
        val allTabs = mutableListOf<ResourceGroup>().apply {
            // The "filter" and "beauty_oneclickeffect" tabs are taken only from response2. For
            // example, r1 tabs [filter, sticker] and r2 tabs [sticker, filter] give [sticker(r1),
            // sticker(r2), filter(r2)].
            response1?.uiTabs?.filter { it.key != "filter" && it.key != "beauty_oneclickeffect" } ?.let(::addAll)
            // response2's tabs follow response1's, so for a key present in both, response1's tab
            // comes first and supplies the fields of the merged tab.
            addAll(response2?.uiTabs ?: emptyList())
        }

        // 按 key 分组合并
        val uiTabs = allTabs.groupBy { it.key }.values.map { templates ->
            mergeTemplates(templates)
        }
        // groupBy keeps the order in which keys first appear, so the example above yields [merged
        // sticker, filter from r2].
        return ResourceData(resources = mergedResources, uiTabs = uiTabs)
    }

    /**
     * Merges tabs that share a key. The input is never empty when called from a groupBy result, so
     * first() cannot throw here.
     */
    private fun mergeTemplates(templates: List<ResourceGroup>): ResourceGroup {
        val first = templates.first()
        // Nodes from all groups are joined and deduplicated by key, keeping the first; for example
        // [a, b] and [b, c] give [a, b, c].
        val nodeList = templates.flatMap { it.nodes ?: emptyList() }.distinctBy { it.key }
        // Nested subGroups are flattened, grouped by key and merged recursively, so nesting of any
        // depth is combined the same way.
        val subgroups = templates.flatMap { it.subGroups ?: emptyList() }.let { subs ->
            subs.groupBy { it.key }.values.map { subTemplates ->
                mergeTemplates(subTemplates)
            }
        }

        // All other fields come from the first group. The merged subgroups are stored as children,
        // which is null when there are none.
        return first.copy(nodes = nodeList,
            children = subgroups.takeIf { it.isNotEmpty() })
    }

    /**
     * One page of a user's notes, filtered by note type and tag; jid is the paging cursor.
     */
    suspend fun getNoteList(
        uid: String,
        noteType: String?,
        tagType: String?,
        tagName: String?,
        jid: Long?,
        operation: Int
    ): NoteList = withContext(Dispatchers.IO) {
        // tagType is passed first, ahead of uid; the positional order must match the request
        // builder.
        getNoteListRequest(tagType, uid, noteType, tagName, jid, operation)
    }

    /**
     * Posts to the creator ids path with fixed parameters (AI Studio source, group "0", production
     * material env, platform "ios"). Any failure, or an answer that is not AIStudioCreatorData,
     * yields the default response.
     */
    suspend fun fetchAIStudioCreatorData(): AIStudioCreatorData =
        fetchWithFallback(
            fetch = {
                AIStudioHttpClient.executePostAS(
                    host = AIStudioApiConfig.TOPICS_HOST,
                    path = AIStudioApiPath.CREATOR_IDS,
                    params = AIStudioApiParamsBuilder.build(
                        source = SRC_AI_STUDIO,
                        cmsGroupId = "0",
                        materialEnv = MATERIAL_ENV_PROD,
                        platform = "ios",
                    ),
                    responseType = AIStudioApiResponseType.CREATOR_IDS,
                )
            },
            fallback = { AIStudioDefaultResponses.CREATOR_IDS },
        ) as? AIStudioCreatorData ?: AIStudioDefaultResponses.CREATOR_IDS

    /**
     * The inner request already turns failures into code -1, so callers usually get that
     * TopicList. This fallback and the cast default apply only if something still throws or the
     * result is not a TopicList.
     */
    suspend fun fetchTopics(): TopicList =
        fetchWithFallback(
            fetch = { fetchTopicsFromRemote() },
            fallback = { TopicList(code = -1, msg = "Network error, using defaults") },
        ) as? TopicList ?: TopicList(code = -1, msg = "Network error")
    /**
     * Forwards to the private templates request, which catches its own failures.
     */
    suspend fun fetchTamplatesDataJson(): TemplatesListResponse =
        fetchTamplatesListFromRemote()

    // Runs the request and hands any failure to the fallback instead of throwing.
    private suspend inline fun <reified T> fetchWithFallback(
        crossinline fetch: suspend () -> T,
        crossinline fallback: (Throwable) -> T,
    ): T = coroutineScope {
        // Any exception thrown by fetch is handed to fallback with the throwable, so callers of
        // fetchWithFallback receive a value instead of an exception.
        runCatching { fetch() }
            .getOrElse { throwable -> fallback(throwable) }
    }

    /**
     * The only place that fills topicCache, and only on success; any thrown error becomes a
     * TopicList with code -1 and the error message, or "Network error" when the message is null.
     */
    private suspend fun fetchTopicsFromRemote(): TopicList = coroutineScope {
        runCatching {
            // A POST to the topic path with platform "mobile", decoded as a TopicList.
            val response = AIStudioHttpClient.executeTopicList<TopicList>(
                path = "/api/app/channel/v1/topic",
                params = mapOf("platform" to "mobile"),
                responseType = AIStudioApiResponseType.TOPIC_LIST,
                executeType = AIStudioHttpClient.ExecuteType.POST_AS,
            )
            // Only code 0 refreshes the cache; a null topic list leaves the existing cache
            // unchanged, as cacheTopics returns early on null.
            if (response.code == 0) {
                cacheTopics(response.data?.topicList)
            }
            response
        }.getOrElse { TopicList(code = -1, msg = it.message ?: "Network error") }
    }

    /**
     * Never throws: a failure becomes a TemplatesListResponse with code -1 and the error message,
     * or "Network error" when there is none.
     */
    private suspend fun fetchTamplatesListFromRemote(): TemplatesListResponse =
        runCatching {
            // Requests the templates data from the topics host and decodes it as that response
            // type.
            AIStudioHttpClient.executeTamplatesListToJsonObject(
                host = AIStudioApiConfig.TOPICS_HOST,
                path = AIStudioApiPath.GET_TEMPLATES_DATA,
                responseType = AIStudioApiResponseType.TEMPLATES_DATA,
            )
        }.getOrElse { TemplatesListResponse(code = -1, msg = it.message ?: "Network error") }

    /**
     * 上报模板互动
     *
     * 异步调用，通过挂起函数实现
     *
     * @param interactionType 互动类型
     * @param templateIds 模板ID列表
     * @return [AIStudioInteractionResponse] 包含互动上报结果
     */
    public suspend fun reportInteraction(
        interactionType: AIStudioInteractionType,
        templateIds: List<String>
    ): AIStudioInteractionResponse =
        try {
            // Sends the interaction type's action string and the template id list to the
            // interaction path as a POST.
            AIStudioHttpClient.execute(
                path = "/api/app/interaction/v1/act",
                apiResponseType = AIStudioApiResponseType.INTERACTION_REPORT,
                contentMap = mapOf(
                    "action" to interactionType.action,
                    "templateIds" to templateIds
                ),
                executeType = AIStudioHttpClient.ExecuteType.POST_AS
            )
        } catch (t: Throwable) {
            // Any failure is returned as code -1 with the exception message; a null message
            // becomes the text "null" through the string template.
            AIStudioInteractionResponse(code = -1, msg = "${t.message}")
        }
}
