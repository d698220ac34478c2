/*
 * Lists seven node kinds; declaration order fixes each constant's ordinal value.
 */
package com.bririlin.kmp_ai_studio.http.data

enum class NodeType {
    EFFECT,
    FILTER,
    QUICK_EXPORT,
    MOSAIC,
    TEXT_FONT,
    TEXT_EFFECT,
    TEXT_SHAPE,
}
