/*
 * Models a rating summary that kotlinx.serialization reads from or writes to JSON, with the
 * current user's entries held as CommentData items.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * Every field defaults to null, so a JSON object with missing keys still decodes.
 */
@Serializable
data class RatingSummary(
    // 总评分
    @SerialName("total_rating")
    val total_rating: Double? = null,
    // 平均评分
    @SerialName("avg_rating")
    val avg_rating: Double? = null,
    // 评分人数
    @SerialName("rating_count")
    val rating_count: Int? = null,
    // 当前用户自己的评分数据列表
    @SerialName("my_ratings")
    val my_ratings: List<CommentData>? = null
)
