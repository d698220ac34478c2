/*
 * One-shot layout listener: after the first global layout it unregisters itself and passes the
 * info layout's measured title width to handleTitleText.
 */
package com.alrivik.feature.clouddrive.newshare

import android.view.ViewTreeObserver
import android.widget.TextView

class TitleWidthListener(
    private val titleView: TextView,
    private val infoLayout: QuaroZaInfoLayout
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        titleView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        infoLayout.handleTitleText(infoLayout.titleView.measuredWidth)
    }
}
