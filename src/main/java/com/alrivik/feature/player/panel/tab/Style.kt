/*
 * Chooses which layout, spacing decoration and cell look AnthologyTabListView and its tab adapter
 * use.
 */
package com.alrivik.feature.player.panel.tab

enum class Style {
    LINE_ONE,

    LINE_TWO,

    LINE_THREE,
}
