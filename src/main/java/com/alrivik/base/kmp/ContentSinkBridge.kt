package com.alrivik.base.kmp

import aistudio.service.StringCallback
import clipboard.ClipboardManager2

/**
 * Implementation of [StringCallback] that forwards content to [ClipboardManager2].
 */
class ContentSinkBridge : StringCallback {
    /**
     * Each result replaces the current clipboard text.
     */
    override fun onResult(content: String) {
        ClipboardManager2.getInstance().setText(content)
    }
}
