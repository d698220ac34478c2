package com.brarelor.panel.resource

import node.UiTabWrapper

/**
 * Maps string values to null.
 */
class NullStringMapper : (String) -> UiTabWrapper? {
    /**
     * Ignores the input and always yields null.
     */
    override fun invoke(it: String): UiTabWrapper? {
        // Always return null without reading the string content.
        return null
    }
}
