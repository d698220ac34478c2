/*
 * Statuses that entry events check before a P2P transition may finish.
 */
package com.alrivik.feature.bradavan.model

enum class LoadStatus {
    LOADING,

    /**
     * 成功.
     */
    SUCCESS,

    /**
     * 失败.
     */
    FAILURE,

    /**
     * 该状态为各个动画基于各自状态判断而来，非图片加载状态。
     */
    READY_TO_DRAW
}
