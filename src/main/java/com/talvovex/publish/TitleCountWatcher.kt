/*
 * After each edit, writes into the window's title counter how many characters remain. It counts
 * Unicode code points, so a surrogate pair counts as one character.
 */
package com.talvovex.publish

import android.text.Editable
import android.text.TextWatcher

class TitleCountWatcher(private val aiStudioPublishWindow: AIStudioPublishWindow) : TextWatcher {

    override fun beforeTextChanged(p1: CharSequence, p2: Int, p3: Int, p4: Int) {
    }

    override fun onTextChanged(p1: CharSequence, p2: Int, p3: Int, p4: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        if (s.toString() == null) {
            return
        }

        val currentCount = s.length
        // Example: with a limit of 20, a text of 5 chars that includes one emoji stored as two
        // UTF-16 units has length 5 but 4 code points, so 16 remains. Going over the limit shows a
        // negative number.
        val remaining = aiStudioPublishWindow.cdTitleTextMax() -
            s.toString()
                .codePointCount(0, currentCount)

        // The counter view may be null, in which case the value is computed but not shown.
        val counter = aiStudioPublishWindow.titleCounter
        if (counter != null) {
            counter.text = remaining.toString()
        }
    }
}
