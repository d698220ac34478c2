/*
 * Calls MellaZoPolishManager.abortAndReset after every edit of the watched text; the before-change
 * and on-change callbacks do nothing.
 */
package com.alrivik.feature.mellazo2.dialog

import android.text.Editable
import android.text.TextWatcher
import com.alrivik.feature.searchpage.mellazo.polish.MellaZoPolishManager

internal class PromptTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        MellaZoPolishManager.abortAndReset()
    }
}
