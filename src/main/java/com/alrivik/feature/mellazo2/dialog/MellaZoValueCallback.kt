package com.alrivik.feature.mellazo2.dialog

import android.webkit.ValueCallback
import app.util5.StringUtils2
import com.alrivik.feature.searchpage.mellazo.getHistoryH5Host
import com.alrivik.feature.searchpage.mellazo.getTopHistoryH5Host
import com.ucweb.common.util.thread.ThreadManager

class MellaZoValueCallback(private val isPrimary: Boolean) : ValueCallback<Any> {

    override fun onReceiveValue(value: Any) {
        // The value must be a Boolean; anything else throws ClassCastException.
        val canCheckValue = value as Boolean
        val targetUrl = if (isPrimary) getTopHistoryH5Host() else getHistoryH5Host()
        // The click is reported even when the url is blank or the check failed.
        reportHistoryClick(
            true,
            canCheckValue,
            targetUrl,
            isPrimary,
            "ai_pic"
        )
        if (!StringUtils2.isBlank(targetUrl) && canCheckValue) {
            // Opens only with a non-blank url and a true check, posted to thread 2 after 300 ms.
            ThreadManager.postDelayed(2, { openUrl(targetUrl) }, 300)
        }
    }
}
