/*
 * Lists two page modes, COMMON and CUSTOM, as a plain enum with no fields.
 */
package com.alrivik.feature.searchpage.model

enum class PageMode {
    COMMON,
    CUSTOM,
}
