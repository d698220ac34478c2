/*
 * On click, shares the dialog's template under a fresh random UUID trace id. It then reports a
 * success-banner click with card data built from the same template.
 */
package com.talvovex.publish

import android.view.View
import com.talvovex.home.HomeStatReporter
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.home.detail.ASDetailFactory
import java.util.UUID

class ShareClickListener(val dialog: SharePreviewDialog) : View.OnClickListener {

    override fun onClick(p1: View) {
        // templateData is lateinit on the dialog, so it must be assigned before this button can be
        // clicked.
        val templateData = dialog.templateData
        val traceId = UUID.randomUUID().toString()
        ASDetailCommonUtils.shareTemplate(templateData, traceId)
        HomeStatReporter.reportSuccessBannerClick(ASDetailFactory.createCardData(dialog.templateData))
    }
}
