/*
 * A throttled click handler for the author strip that forwards each tap to the row's openDetail.
 */
package com.talvovex.search.result.card

import android.view.View
import app.ui.widget.ThrottledClickListener

class AuthorClickListener internal constructor(private val itemView: ASSearchUserItemView) : ThrottledClickListener() {

    override fun onThrottledClick(v: View) {
        itemView.openDetail()
    }
}
