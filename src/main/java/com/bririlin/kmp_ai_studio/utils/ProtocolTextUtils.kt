package com.bririlin.kmp_ai_studio.utils

/**
 * Protocol text of a video template as stored in a generation record's "extra" field: either the
 * plain JSON protocol or its Base64 form.
 */
object ProtocolTextUtils {

    /**
     * Plain JSON text is returned as it is; otherwise the text is read as Base64. Text that is
     * neither comes back unchanged, so the protocol parser reports it.
     */
    fun decode(text: String): String {
        val trimmed = text.trim()
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return text
        }
        return try {
            Base64Encoder.decodeToString(trimmed)
        } catch (e: IllegalArgumentException) {
            text
        }
    }
}
