/*
 * Defines three fixed tab kinds: image, PDF and office documents.
 */
package com.alrivik.feature.selsara.detail.model

/**
 * 以不同类型分类tab
 */
enum class TabType {
    IMAGE,
    PDF,
    OFFICE
}
