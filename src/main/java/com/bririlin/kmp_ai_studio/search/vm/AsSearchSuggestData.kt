package com.bririlin.kmp_ai_studio.search.vm

import com.bririlin.kmp_ai_studio.search.bean.AsSearch

/**
 * 搜索联想的请求结果
 * @param suggest 联想的列表结果
 * @param version 数据版本
 */
data class AsSearchSuggestData(
    val query: String?=null,
    val suggest: List<AsSearch> = emptyList(),
    var version: Long = 0,
) {
    /** Same as [suggest]. */
    val suggestions: List<AsSearch>
        get() = suggest
}
