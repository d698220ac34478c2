/*
 * Enumerates fifteen action constants: cancel, search, picture search, URL opening, a preset hint,
 * and ten AI_ variants.
 */
package com.alrivik.feature.searchpage.model

enum class SearchAction {
    CANCEL,
    SEARCH,
    SEARCH_PIC,
    OPEN_URL,
    PRESET_HINT,
    AI_MODEL,
    AI_DEEP_THINK,
    AI_DEEP_THINK_PANEL,
    AI_DOC,
    AI_WRITE,
    AI_TRANSLATE,
    AI_SCHOLARSHIP,
    AI_ANALYZE,
    AI_PIC,
    AI_VIDEO,
}
