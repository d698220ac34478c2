package com.bririlin.kmp_ai_studio.http

import app.config2.ServiceLazyHolder
import com.bririlin.kmp_ai_studio.http.data.AIStudioCommentAddResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioResponseSchema
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareGetResponse
import com.bririlin.kmp_ai_studio.http.data.CommentDeleteResponse
import com.bririlin.kmp_ai_studio.http.data.CommentQueryResponse
import com.bririlin.kmp_ai_studio.http.data.DeleteListResponse
import com.bririlin.kmp_ai_studio.http.data.DraftCountResponse
import com.bririlin.kmp_ai_studio.http.data.FollowResponse
import com.bririlin.kmp_ai_studio.http.data.MellaZoGenerateResponse
import com.bririlin.kmp_ai_studio.http.data.NoteDelete
import com.bririlin.kmp_ai_studio.http.data.NoteList
import com.bririlin.kmp_ai_studio.http.data.PublishNoteResponse
import com.bririlin.kmp_ai_studio.http.data.ReportResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateFeed
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.http.data.TemplateReadCountResponse
import com.bririlin.kmp_ai_studio.http.data.TopicList
import app.network2.AppInfo

// The request helpers AIStudioDataAPI delegates to. Each sends what its caller passes to the path
// the tree names for that call and, like deleteStudioAssetRequest and unfollowUserRequest, turns
// any failure into a response with code -1 carrying the error message.

internal suspend fun fetchTopicsFromRemoteRequest(): TopicList = try {
    AIStudioHttpClient.makeRequest<TopicList>(
        apiResponseType = AIStudioApiResponseType.TOPIC_LIST,
        path = "/api/app/channel/v1/topic",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf("platform" to "mobile")
    )
} catch (e: Throwable) {
    TopicList(-1, e.message.toString(), null)
}

internal suspend fun getTemplateFeedRequest(
    template: String,
    label: String,
    titleSupplement: String,
    cacheOffset: Int,
    debugUkey: String?,
    debugVersion: String?,
    offset: String?,
    tempIds: String?,
    promptIds: String?,
    sceneOperation: String?,
    headers: Map<String, Any>?
): AIStudioResponseSchema = try {
    AIStudioHttpClient.makeRequest<AIStudioResponseSchema>(
        apiResponseType = AIStudioApiResponseType.TEMPLATE_FEED,
        path = "/api/app/template/v1/feed",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = (headers ?: emptyMap()) + mapOf(
            "template" to template,
            "label" to label,
            "titleSupplement" to titleSupplement,
            "cacheOffset" to cacheOffset,
            "debugUkey" to debugUkey,
            "debugVersion" to debugVersion,
            "offset" to offset,
            "tempIds" to tempIds,
            "promptIds" to promptIds,
            "sceneOperation" to sceneOperation
        )
    )
} catch (e: Throwable) {
    MellaZoGenerateResponse(-1, e.message.toString())
}

internal suspend fun requestGenerateRequest(
    headers: Map<String, Any>?,
    templateId: String?,
    extInfo: String,
    action: String,
    tempIds: String?,
    isSingleLabel: Boolean,
    aiType: String,
    promptIds: String?,
    ukeyId: String?
): MellaZoGenerateResponse = try {
    AIStudioHttpClient.makeRequest<MellaZoGenerateResponse>(
        apiResponseType = AIStudioApiResponseType.TXT_TO_IMG,
        path = "/api/app/v2/1/ai/image/query/function",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = (headers ?: emptyMap()) + mapOf(
            "templateId" to templateId,
            "extInfo" to extInfo,
            "action" to action,
            "tempIds" to tempIds,
            "isSingleLabel" to isSingleLabel,
            "aiType" to aiType,
            "promptIds" to promptIds,
            "ukeyId" to ukeyId
        )
    )
} catch (e: Throwable) {
    MellaZoGenerateResponse(-1, e.message.toString())
}

internal suspend fun recordTemplateReadCountRequest(promptTemplateId: String?): TemplateReadCountResponse = try {
    AIStudioHttpClient.makeRequest<TemplateReadCountResponse>(
        apiResponseType = AIStudioApiResponseType.TEMPLATE_READ_COUNT,
        path = "/api/app/v1/note/read",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf("noteId" to promptTemplateId)
    )
} catch (e: Throwable) {
    TemplateReadCountResponse(code = -1, msg = "${e.message}")
}

internal suspend fun deleteNoteRequest(noteIds: List<String>): NoteDelete = try {
    AIStudioHttpClient.makeRequest<NoteDelete>(
        apiResponseType = AIStudioApiResponseType.NOTE_DELETE,
        path = "/api/app/1/note/delete",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf("noteId" to noteIds)
    )
} catch (e: Throwable) {
    NoteDelete(code = -1, msg = e.message ?: "Network error")
}

internal suspend fun deleteAssetsRequest(recordIds: List<String>): DeleteListResponse = try {
    AIStudioHttpClient.makeRequest<DeleteListResponse>(
        apiResponseType = AIStudioApiResponseType.DELETE_ASSET,
        path = "/1/ai/image/record/delete/batch",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf("recordIds" to recordIds)
    )
} catch (e: Throwable) {
    DeleteListResponse(-1, e.message.toString())
}

internal suspend fun getSpaceItemListRequest(
    type: String,
    number: Int,
    page: String,
    fromAIStudio: Boolean,
    noteScene: String?,
    tagStr: String?,
    sortType: String?,
    jid: Long,
    filterVideo: Boolean?
): SpaceListResponse = try {
    AIStudioHttpClient.makeRequest<SpaceListResponse>(
        apiResponseType = AIStudioApiResponseType.ASSET_LIST,
        path = "/api/app/assets/v1/list",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf(
            "type" to type,
            "number" to number,
            "page" to page,
            "fromAIStudio" to fromAIStudio,
            "noteScene" to noteScene,
            "tagStr" to tagStr,
            "sortType" to sortType,
            "jid" to jid,
            "filterVideo" to filterVideo
        )
    )
} catch (e: Throwable) {
    SpaceListResponse(-1, e.message.toString())
}

internal suspend fun getDraftCountRequest(): DraftCountResponse = try {
    AIStudioHttpClient.makeRequest<DraftCountResponse>(
        apiResponseType = AIStudioApiResponseType.ASSET_CREATE_DRAFT_COUNT,
        path = "/api/app/assets/v1/getCount",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = emptyMap()
    )
} catch (e: Throwable) {
    DraftCountResponse(-1, e.message.toString())
}

internal suspend fun reqShareCreateRequest(url: String?, paramString: String?, type: String?): AIStudioShareCreateResponse = try {
    AIStudioHttpClient.makeRequest<AIStudioShareCreateResponse>(
        apiResponseType = AIStudioApiResponseType.SHARE_CREATE,
        path = "/api/v1/share/create",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf("url" to url, "paramString" to paramString, "type" to type)
    )
} catch (e: Throwable) {
    AIStudioShareCreateResponse(-1, e.message.toString())
}

internal suspend fun reqShareGetRequest(type: String?, id: String?): AIStudioShareGetResponse? = try {
    AIStudioHttpClient.makeRequest<AIStudioShareGetResponse>(
        apiResponseType = AIStudioApiResponseType.SHARE_GET,
        path = "/api/v1/share/get",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf("type" to type, "id" to id)
    )
} catch (e: Throwable) {
    AIStudioShareGetResponse(-1, e.message.toString())
}

private fun extraJson(extra: AIStudioCommentAddExtra): String =
    ServiceLazyHolder.primaryStore.encodeToString(AIStudioCommentAddExtra.serializer(), extra)

internal suspend fun addCommentRequest(
    noteId: String,
    topic: String,
    replyToId: String?,
    replyToUid: String?,
    contentStyle: String?,
    contentImage: String?,
    contentVideo: String?,
    extra: AIStudioCommentAddExtra,
    content: String
): AIStudioCommentAddResponse = try {
    AIStudioHttpClient.makeRequest<AIStudioCommentAddResponse>(
        apiResponseType = AIStudioApiResponseType.COMMENT_ADD,
        path = "/api/v1/comment/add",
        executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT,
        params = mapOf(
            "item_id" to noteId,
            "comment_ref_id" to topic,
            "reply_id" to replyToId,
            "replyToUid" to replyToUid,
            "contentStyle" to contentStyle,
            "contentImage" to contentImage,
            "contentVideo" to contentVideo,
            "extra" to extraJson(extra),
            "message" to content
        )
    )
} catch (e: Throwable) {
    AIStudioCommentAddResponse(-1, e.message.toString())
}

internal suspend fun addReplyRequest(
    noteId: String,
    topic: String,
    commentId: String,
    replyToUid: String?,
    content: String,
    contentStyle: String?,
    contentImage: String?,
    contentVideo: String?,
    extra: AIStudioCommentAddExtra
): AIStudioCommentAddResponse = try {
    AIStudioHttpClient.makeRequest<AIStudioCommentAddResponse>(
        apiResponseType = AIStudioApiResponseType.COMMENT_REPLY,
        path = "/api/v1/comment/reply",
        executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT,
        params = mapOf(
            "item_id" to noteId,
            "comment_ref_id" to topic,
            "comment_id" to commentId,
            "replyToUid" to replyToUid,
            "message" to content,
            "contentStyle" to contentStyle,
            "contentImage" to contentImage,
            "contentVideo" to contentVideo,
            "extra" to extraJson(extra)
        )
    )
} catch (e: Throwable) {
    AIStudioCommentAddResponse(-1, e.message.toString())
}

internal suspend fun getCommentsRequest(
    noteId: String,
    replyToId: String,
    pageKey: Int,
    lastCommentId: Int?,
    commentType: Int?,
    pageNum: Int?,
    pageSize: Int?,
    order: String?,
    createStart: Int?,
    createEnd: Int?,
    startIndex: Int?,
    topNum: String?,
    utdid: String?,
    keywords: String?
): CommentQueryResponse = try {
    AIStudioHttpClient.makeRequest<CommentQueryResponse>(
        apiResponseType = AIStudioApiResponseType.COMMENT_QUERY,
        path = "/api/v1/comment/query",
        executeType = AIStudioHttpClient.ExecuteType.GET_COMMENT,
        params = mapOf(
            "item_id" to noteId,
            "reply_id" to replyToId,
            "pageKey" to pageKey,
            "lastCommentId" to lastCommentId,
            "commentType" to commentType,
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "order" to order,
            "createStart" to createStart,
            "createEnd" to createEnd,
            "startIndex" to startIndex,
            "topNum" to topNum,
            "utdid" to utdid,
            "keywords" to keywords
        )
    )
} catch (e: Throwable) {
    CommentQueryResponse(-1, e.message.toString())
}

internal suspend fun getCommentRepliesRequest(
    noteId: String,
    topicOwnerId: String,
    pageKey: Int,
    lastCommentId: Int?,
    pageSize: Int?,
    parentId: Int?,
    orderSource: String,
    utdid: Int?
): CommentQueryResponse = try {
    AIStudioHttpClient.makeRequest<CommentQueryResponse>(
        apiResponseType = AIStudioApiResponseType.COMMENT_QUERY_REPLY,
        path = "/api/v1/comment/query_reply",
        executeType = AIStudioHttpClient.ExecuteType.GET_COMMENT,
        params = mapOf(
            "item_id" to noteId,
            "topicOwnerId" to topicOwnerId,
            "pageKey" to pageKey,
            "lastCommentId" to lastCommentId,
            "pageSize" to pageSize,
            "parentId" to parentId,
            "orderSource" to orderSource,
            "utdid" to utdid
        )
    )
} catch (e: Throwable) {
    CommentQueryResponse(-1, e.message.toString())
}

internal suspend fun deleteCommentRequest(
    noteId: String,
    commentId: String,
    replyToId: String,
    replyToUid: String?,
    contentStyle: String?,
    contentType: String?
): CommentDeleteResponse = try {
    AIStudioHttpClient.makeRequest<CommentDeleteResponse>(
        apiResponseType = AIStudioApiResponseType.COMMENT_DELETE,
        path = "/api/v2/comment/delete",
        executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT,
        params = mapOf(
            "item_id" to noteId,
            "comment_id" to commentId,
            "reply_id" to replyToId,
            "replyToUid" to replyToUid,
            "contentStyle" to contentStyle,
            "contentType" to contentType
        )
    )
} catch (e: Throwable) {
    CommentDeleteResponse(-1, e.message.toString())
}

// Like / cancel-like of a comment or a reply: one body, the path and type chosen by the caller.
private suspend fun commentLikeRequest(
    type: AIStudioApiResponseType,
    path: String,
    commentId: String,
    replyToId: String,
    topicOwnerId: String?,
    contentType: Int,
    replyToUid: String?,
    contentStyle: String?,
    contentImage: String?,
    contentVideo: String?
): AIStudioCommentAddResponse = try {
    AIStudioHttpClient.makeRequest<AIStudioCommentAddResponse>(
        apiResponseType = type,
        path = path,
        executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT,
        params = mapOf(
            "comment_id" to commentId,
            "reply_id" to replyToId,
            "topicOwnerId" to topicOwnerId,
            "contentType" to contentType,
            "replyToUid" to replyToUid,
            "contentStyle" to contentStyle,
            "contentImage" to contentImage,
            "contentVideo" to contentVideo
        )
    )
} catch (e: Throwable) {
    AIStudioCommentAddResponse(-1, e.message.toString())
}

internal suspend fun likeCommentRequest(
    commentId: String, replyToId: String, contentType: Int, replyToUid: String?,
    contentStyle: String?, contentImage: String?, contentVideo: String?
): AIStudioCommentAddResponse = commentLikeRequest(
    AIStudioApiResponseType.COMMENT_LIKE, "/api/v1/comment/like",
    commentId, replyToId, null, contentType, replyToUid, contentStyle, contentImage, contentVideo
)

internal suspend fun cancelLikeCommentRequest(
    commentId: String, replyToId: String, contentType: Int, replyToUid: String?,
    contentStyle: String?, contentImage: String?, contentVideo: String?
): AIStudioCommentAddResponse = commentLikeRequest(
    AIStudioApiResponseType.COMMENT_LIKE_CANCEL, "/api/v1/comment/cancel_like",
    commentId, replyToId, null, contentType, replyToUid, contentStyle, contentImage, contentVideo
)

internal suspend fun likeReplyRequest(
    commentId: String, replyToId: String, topicOwnerId: String, contentType: Int, replyToUid: String?,
    contentStyle: String?, contentImage: String?, contentVideo: String?
): AIStudioCommentAddResponse = commentLikeRequest(
    AIStudioApiResponseType.COMMENT_REPLY_LIKE, "/api/v1/comment/reply/like",
    commentId, replyToId, topicOwnerId, contentType, replyToUid, contentStyle, contentImage, contentVideo
)

internal suspend fun cancelLikeReplyRequest(
    commentId: String, replyToId: String, topicOwnerId: String, contentType: Int, replyToUid: String?,
    contentStyle: String?, contentImage: String?, contentVideo: String?
): AIStudioCommentAddResponse = commentLikeRequest(
    AIStudioApiResponseType.COMMENT_REPLY_LIKE_CANCEL, "/api/v1/comment/reply/cancel_like",
    commentId, replyToId, topicOwnerId, contentType, replyToUid, contentStyle, contentImage, contentVideo
)

/** Same form as unfollowUserRequest, on the follow path. */
internal suspend fun followUserRequest(authorId: String): FollowResponse = try {
    AIStudioHttpClient.makeRequest<FollowResponse>(
        apiResponseType = AIStudioApiResponseType.USER_FOLLOW,
        path = "/api/app/v1/user/follow",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf(
            "authorId" to AppInfo.encryptData("$authorId:${AppInfo.getTimestamp()}", false)
        )
    )
} catch (e: Throwable) {
    FollowResponse(-1, e.message.toString())
}

internal suspend fun getNoteListRequest(
    tagType: String?,
    uid: String,
    noteType: String?,
    tagName: String?,
    jid: Long?,
    operation: Int
): NoteList = try {
    AIStudioHttpClient.makeRequest<NoteList>(
        apiResponseType = AIStudioApiResponseType.NOTE_LIST,
        path = "/api/app/v1/note/list",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf(
            "tagType" to tagType,
            "uid" to uid,
            "noteType" to noteType,
            "tagName" to tagName,
            "jid" to jid,
            "operation" to operation
        )
    )
} catch (e: Throwable) {
    NoteList(-1, e.message.toString())
}

internal suspend fun publishNoteRequest(
    title: String,
    description: String,
    noteType: Int,
    mediaBean: Int,
    viewableType: Int,
    existNoteTopics: String,
    existTemplateId: String,
    existMentionItems: String,
    existLocationItems: String,
    mediaItems: List<Map<String, Any>>,
    videoMediaItems: List<Map<String, Any>>,
    labels: List<String>
): PublishNoteResponse = try {
    AIStudioHttpClient.makeRequest<PublishNoteResponse>(
        apiResponseType = AIStudioApiResponseType.NOTE_PUBLISH,
        path = "/api/app/v1/note/publish",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf(
            "title" to title,
            "description" to description,
            "noteType" to noteType,
            "mediaBean" to mediaBean,
            "viewableType" to viewableType,
            "existNoteTopics" to existNoteTopics,
            "existTemplateId" to existTemplateId,
            "existMentionItems" to existMentionItems,
            "existLocationItems" to existLocationItems,
            "mediaItems" to mediaItems,
            "videoMediaItems" to videoMediaItems,
            "labels" to labels
        )
    )
} catch (e: Throwable) {
    PublishNoteResponse(-1, e.message ?: "Network error")
}

/**
 * The image generation request of the stack runner's generate node: the task's query and file
 * fields, with the node's extra parameters merged in (null values are not sent). Sent to the AI
 * image function path requestGenerateRequest uses; keys in the snake case of the extra map (guess).
 */
internal suspend fun generateImageRequest(
    taskId: String,
    query: String?,
    oriQuery: String?,
    category: String,
    fileUrl: String?,
    fileName: String?,
    fileTypeStr: String?,
    extraMap: Map<String, Any?>,
    stream: Boolean
): MellaZoGenerateResponse = try {
    AIStudioHttpClient.makeRequest<MellaZoGenerateResponse>(
        apiResponseType = AIStudioApiResponseType.TXT_TO_IMG,
        path = "/api/app/v2/1/ai/image/query/function",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = extraMap + mapOf(
            "task_id" to taskId,
            "query" to query,
            "ori_query" to oriQuery,
            "category" to category,
            "file_url" to fileUrl,
            "file_name" to fileName,
            "file_type" to fileTypeStr,
            "stream" to stream
        )
    )
} catch (e: Throwable) {
    MellaZoGenerateResponse(-1, e.message.toString())
}

/**
 * One page of the template feed: the keys and path of fetchTemplateFeed (TemplateFeedRequest.kt);
 * the four optional keys are sent only when set, and "method" is "new" for ENTER, else "his".
 * Caller extras are applied last.
 */
internal suspend fun queryTemplateFeedRequest(
    platform: String?,
    enterFrom: String?,
    direction: String?,
    limit: Int,
    commentTime: String?,
    articleId: String?,
    lastLocation: String?,
    templateId: String?,
    tabId: String?,
    tabName: String?,
    reqExtras: Map<String, Any?>?
): TemplateFeed = try {
    val params = mutableMapOf<String, Any?>(
        "platform" to platform,
        "enterFrom" to enterFrom,
        "direction" to direction,
        "limit" to limit,
        "commentTime" to commentTime,
        "articleId" to articleId
    )
    lastLocation?.also { params["lastLocation"] = it }
    templateId?.also { params["templateId"] = it }
    tabId?.also { params["tabId"] = it }
    tabName?.also { params["tabName"] = it }
    params["method"] = if (direction == "ENTER") "new" else "his"
    reqExtras?.also { params.putAll(it) }
    AIStudioHttpClient.makeRequest<TemplateFeed>(
        apiResponseType = AIStudioApiResponseType.TEMPLATE_FEED,
        path = "/api/app/template/v1/feed",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = params
    )
} catch (e: Throwable) {
    TemplateFeed(-1, e.message.toString())
}

/**
 * Templates by id (comma-joined) for a scene, one page from offset. GUESS: path and keys (the tree
 * names neither; the callers pass only positional values).
 */
internal suspend fun queryTemplateDetailRequest(
    scene: String,
    tabId: String?,
    templateIds: String?,
    lastLocation: String?,
    offset: Long?,
    size: Int
): TemplateFeed = try {
    AIStudioHttpClient.makeRequest<TemplateFeed>(
        apiResponseType = AIStudioApiResponseType.TEMPLATE_FEED,
        path = "/api/app/template/v1/detail",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf(
            "scene" to scene,
            "tabId" to tabId,
            "templateIds" to templateIds,
            "lastLocation" to lastLocation,
            "offset" to offset,
            "size" to size
        )
    )
} catch (e: Throwable) {
    TemplateFeed(-1, e.message.toString())
}

/** Reports a template with the chosen reasons and the user's text. GUESS: path. */
internal suspend fun reportTemplateRequest(templateId: String, reason: String, content: String): ReportResponse = try {
    AIStudioHttpClient.makeRequest<ReportResponse>(
        apiResponseType = AIStudioApiResponseType.UNKNOWN,
        path = "/api/app/template/v1/report",
        executeType = AIStudioHttpClient.ExecuteType.POST_AS,
        params = mapOf("templateId" to templateId, "reason" to reason, "content" to content)
    )
} catch (e: Throwable) {
    ReportResponse(-1, e.message.toString())
}

/** A top-level comment on an item; keys as addCommentRequest sends them. */
internal suspend fun postCommentRequest(
    itemId: String,
    commentRefId: String,
    content: String,
    extra: AIStudioCommentAddExtra
): AIStudioCommentAddResponse = try {
    AIStudioHttpClient.makeRequest<AIStudioCommentAddResponse>(
        apiResponseType = AIStudioApiResponseType.COMMENT_ADD,
        path = "/api/v1/comment/add",
        executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT,
        params = mapOf(
            "item_id" to itemId,
            "comment_ref_id" to commentRefId,
            "message" to content,
            "extra" to extraJson(extra)
        )
    )
} catch (e: Throwable) {
    AIStudioCommentAddResponse(-1, e.message.toString())
}

/** A reply to a comment (or to a reply of it); keys as addReplyCoroutine (AddReplyCoroutine.kt) sends them. */
internal suspend fun postReplyRequest(
    itemId: String,
    commentRefId: String,
    commentId: String,
    replyId: String?,
    content: String,
    extra: AIStudioCommentAddExtra
): AIStudioCommentAddResponse = try {
    AIStudioHttpClient.makeRequest<AIStudioCommentAddResponse>(
        apiResponseType = AIStudioApiResponseType.COMMENT_REPLY,
        path = "/api/v1/comment/reply",
        executeType = AIStudioHttpClient.ExecuteType.POST_COMMENT,
        params = mapOf(
            "item_id" to itemId,
            "comment_ref_id" to commentRefId,
            "comment_id" to commentId,
            "reply_id" to replyId,
            "message" to content,
            "extra" to extraJson(extra)
        )
    )
} catch (e: Throwable) {
    AIStudioCommentAddResponse(-1, e.message.toString())
}
