/*
 * Reacts to a Boolean result by reporting a history click and, when the result is true, opening
 * the history page later. The flag given at construction picks which of two MellaZoHistoryUrl
 * hosts is used.
 */
package com.alrivik.feature.aipicvideo

import android.webkit.ValueCallback
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics
import com.ucweb.common.util.thread.ThreadManager
import app.util5.StringUtils2

class AiVideoBgmCheckCallback(private val fromAlternate: Boolean) : ValueCallback<Boolean> {
    override fun onReceiveValue(t: Boolean?) {
        val holder = t as Boolean
        val historyH5Host = if (fromAlternate) {
            com.alrivik.feature.searchpage.mellazo.MellaZoHistoryUrl.topHistoryH5Host
        } else {
            com.alrivik.feature.searchpage.mellazo.MellaZoHistoryUrl.historyH5Host
        }
        // The click is reported before the early return, so it is logged even when nothing opens.
        MellaZoStatistics.reportHistoryClick(true, holder, historyH5Host, fromAlternate, "ai_video")
        if (StringUtils2.isBlank(historyH5Host) || !holder) {
            return
        }
        // The action built for the host is posted with a 300 ms delay rather than run at once.
        OpenUrlWebWindowAction(historyH5Host).let {
            ThreadManager.postDelayed(2, it::invoke, 300L)
        }
    }
}
