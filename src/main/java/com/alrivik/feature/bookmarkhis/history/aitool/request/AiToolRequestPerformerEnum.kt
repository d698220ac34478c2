package com.alrivik.feature.bookmarkhis.history.aitool.request

/**
 * 网络请求触发者
 */
enum class AiToolRequestPerformerEnum {
    /**
     * 历史
     */
    HISTORY,

    /**
     * 删除
     */
    DELETE
}
