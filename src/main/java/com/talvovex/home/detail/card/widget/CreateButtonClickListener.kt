/*
 * Throttled click handler for the create button. It switches the trace, reports the click with the
 * button's config and request, opens the same-template panel, then runs the optional click
 * callback.
 */
package com.talvovex.home.detail.card.widget

import android.view.View
import app.ui.widget.ThrottledClickListener
import com.talvovex.home.detail.ASDetailStatHelper
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator

internal class CreateButtonClickListener(private val createBtn: ASDetailCardCreateBtn) : ThrottledClickListener(true) {
    override fun onThrottledClick(v: View?) {
        ASTraceIdGenerator.switchTraceFromJava("inspirationTab")
        ASDetailStatHelper.reportCreateClick(createBtn.config, createBtn.request)
        createBtn.onShowSamePanel()
        createBtn.onClickCallback?.run()
    }
}
