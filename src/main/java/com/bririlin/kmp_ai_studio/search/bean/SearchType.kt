/*
 * Three serializable search kinds, encoded by constant name by default.
 */
package com.bririlin.kmp_ai_studio.search.bean

import kotlinx.serialization.Serializable

@Serializable
enum class SearchType {
    USER , // 用户搜索
    ARTICLE, // 文章搜索
    HISTORY // 历史搜索
}
