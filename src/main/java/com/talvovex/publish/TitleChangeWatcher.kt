/*
 * A text watcher that, after every edit, calls cdTitleTextMax and then updateTextCount on the
 * publish window. The other two callbacks do nothing.
 */
package com.talvovex.publish

import android.text.Editable
import android.text.TextWatcher

class TitleChangeWatcher(private val window: AIStudioPublishWindow) : TextWatcher {

    override fun beforeTextChanged(p1: CharSequence, p2: Int, p3: Int, p4: Int) {
    }

    override fun onTextChanged(p1: CharSequence, p2: Int, p3: Int, p4: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        window.cdTitleTextMax()
        window.updateTextCount()
    }
}
