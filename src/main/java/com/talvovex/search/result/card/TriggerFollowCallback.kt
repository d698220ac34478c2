/*
 * Receives the login guard's Boolean result and triggers the card's follow only on true. False or
 * null does nothing.
 */
package com.talvovex.search.result.card

import android.webkit.ValueCallback

class TriggerFollowCallback(private val itemView: ASSearchUserItemView) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        if (value == true) {
            itemView.triggerFollow()
        }
    }
}
