package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.CommentQueryResponse

/**
 * 评论查询接口
 *
 * 用于查询评论列表，支持分页、排序等参数
 *
 * @param itemId 条目ID，用于标识要查询评论的内容
 * @param commentRefId 评论引用ID
 * @param queryIdx 查询起始位置
 * @param pageSize 每页数量
 * @param getUserInfo 是否获取用户信息
 * @param repliesN 回复数量
 * @param rule 排序规则
 * @param onlyCommentCount 是否只返回评论数量
 * @param hotNum 热门评论数量
 * @param showRating 是否显示评分
 * @param userId 用户ID
 * @param stickCmtId 置顶评论ID
 * @param stickReplyId 置顶回复ID
 * @return 评论查询响应结果，失败时返回 code 为 -1 的结果
 */
suspend fun getComments(
    itemId: String? = "",
    commentRefId: String? = "",
    queryIdx: Int,
    pageSize: Int? = 0,
    getUserInfo: Int? = 0,
    repliesN: Int? = 0,
    rule: String? = "",
    onlyCommentCount: Int? = 0,
    hotNum: Int? = 0,
    showRating: Int? = 0,
    userId: String? = "",
    stickCmtId: String? = "",
    stickReplyId: String? = ""
): CommentQueryResponse {
    //打包参数
    val params = mapOf(
        "item_id" to itemId,
        "comment_ref_id" to commentRefId,
        "query_idx" to queryIdx,
        "page_size" to pageSize,
        "get_hot" to 1,
        "get_user_info" to getUserInfo,
        "replies_n" to repliesN,
        "rule" to rule,
        "only_comment_count" to onlyCommentCount,
        "hot_num" to hotNum,
        "show_rating" to showRating,
        "user_id" to userId,
        "stick_cmt_id" to stickCmtId,
        "stick_reply_id" to stickReplyId
    )
    // 统一异常捕获和默认值处理
    return runCatching {
        // Any exception from the request becomes a response with code -1, and a null message
        // becomes the text "null". The caller therefore gets a value instead of an exception.
        // get_hot is always sent as 1, whatever the arguments are.
        AIStudioHttpClient.getService<CommentQueryResponse>(
            AIStudioApiResponseType.COMMENT_QUERY,
            AIStudioHttpClient.ExecuteType.GET_COMMENT,
            params,
            "/api/v1/comment/query"
        )
    }.getOrElse { e ->
        CommentQueryResponse(
            code = -1,
            msg = e.message.toString(),
        )
    }
}
