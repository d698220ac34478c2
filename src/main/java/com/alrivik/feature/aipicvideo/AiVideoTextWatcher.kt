/*
 * After each change to the watched text, calls MellaZoPolishManager.abortAndReset, while the
 * before and during hooks do nothing. The internal constructor limits creation to this module.
 */
package com.alrivik.feature.aipicvideo

import android.text.Editable
import android.text.TextWatcher
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoPolishManager

/**
 * Abort the logic on key input
 */
 class AiVideoTextWatcher internal constructor() : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        MellaZoPolishManager.abortAndReset()
    }
}
