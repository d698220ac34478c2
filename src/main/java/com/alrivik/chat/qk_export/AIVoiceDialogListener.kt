package com.alrivik.chat.qk_export

/**
 * Told about one voice input round of the voice assistant dialog: shown, the recognised text,
 * an error code, dismissed.
 */
interface AIVoiceDialogListener {
    fun onShow()

    fun onResult(result: String?)

    fun onError(errorCode: Int)

    fun onDismiss()
}
