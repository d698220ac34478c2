package com.brarelor.panel.resource

/**
 * Maps string values to null.
 */
class NullStringMapper : (String) -> Any? {
    /**
     * Ignores the input and always yields null.
     */
    override fun invoke(it: String): Any? {
        // Always return null without reading the string content.
        return null
    }
}
