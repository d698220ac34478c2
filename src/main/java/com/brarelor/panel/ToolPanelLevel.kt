/*
 * Declares three panel levels, FIRST through THIRD, in declaration order.
 */
package com.brarelor.panel

enum class ToolPanelLevel {
    FIRST,
    SECOND,
    THIRD
}
