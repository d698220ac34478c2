package com.alrivik.feature.searchpage.model

/**
 * 多模式入口
 */
enum class MultiModeEntry {
    /**
     * 首页
     */
    HOMEPAGE,

    /**
     * 搜索页
     */
    SEARCH_PAGE,
}
