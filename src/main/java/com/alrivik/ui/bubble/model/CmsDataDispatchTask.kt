/*
 * Runnable that, when run, registers the CMS data and result callback as a
 * MiniSeriesBubbleCallback init listener on MiniSeriesDbManager.
 */
package com.alrivik.ui.bubble.model

import android.webkit.ValueCallback
import com.alrivik.feature.solvirex.db.MiniSeriesDbItem
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager

class CmsDataDispatchTask(private val cmsData: MiniSeriesBubbleCmsData?, private val callback: ValueCallback<MiniSeriesDbItem?>) : Runnable {
    override fun run() {
        // A null cmsData throws only here, when run executes, not at construction.
        val data = cmsData!!
        MiniSeriesDbManager.addInitListener(MiniSeriesBubbleCallback(callback, data))
    }
}
