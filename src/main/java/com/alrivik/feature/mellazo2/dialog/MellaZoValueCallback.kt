/*
 * Handles a boolean check result by reporting a history click and, if the result is true and a
 * history URL exists, opening that URL in a pinned web window after a 300 ms delay. isPrimary
 * chooses the top history host over the regular one.
 */
package com.alrivik.feature.mellazo2.dialog

import android.webkit.ValueCallback
import app.util5.StringUtils2
import com.alrivik.feature.searchpage.mellazo.MellaZoHistoryUrl
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.thread.ThreadManager

class MellaZoValueCallback(private val isPrimary: Boolean) : ValueCallback<Boolean> {

    override fun onReceiveValue(value: Boolean?) {
        val canCheckValue = value as Boolean
        val targetUrl = if (isPrimary) MellaZoHistoryUrl.topHistoryH5Host else MellaZoHistoryUrl.historyH5Host
        MellaZoStatistics.reportHistoryClick(
            true,
            canCheckValue,
            targetUrl,
            isPrimary,
            "ai_pic"
        )
        // A blank URL or a false result ends with only the report sent.
        if (!StringUtils2.isBlank(targetUrl) && canCheckValue) {
            ThreadManager.postDelayed(2, { openUrl(targetUrl) }, 300)
        }
    }

    /** Opens the history page pinned, as the result page's history button does. */
    private fun openUrl(url: String?) {
        val params = WebWindowParams()
        params.url = url
        params.isPinned = true
        OpenWebWindowTask(params).invoke()
    }
}
