/*
 * Relays the outcome of PDF generation to the helper's listener. Each outcome first clears the
 * helper's pending state, then notifies the current listener and drops it, so any later callback
 * reaches no one.
 */
package com.alrivik.feature.study.print.util

import android.print.PrintDocumentAdapter
import app.print.PdfPrinter.PrintCallback2

class PrintPdfCallback internal constructor(
    private val printHelper: PdfPrintHelper,
    adapter: PrintDocumentAdapter
) : PrintCallback2 {

    /**
     * 生成成功回调
     */
    override fun onSuccess(path: String) {
        printHelper.clearPending()
        printHelper.mListener?.onSuccess(path)
        printHelper.mListener = null
    }

    /**
     * 生成出错回调
     */
    override fun onFailure(errorMsg: String) {
        printHelper.clearPending()
        printHelper.mListener?.onFailure(errorMsg)
        printHelper.mListener = null
    }
}
