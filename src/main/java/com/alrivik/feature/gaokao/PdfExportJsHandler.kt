/*
 * Serves the JS API "gaokao.showPDFExportDialog" on the main thread, and checkAuth lets every
 * caller in. Each call checks the "status" argument. "close_dialog" dismisses and drops the
 * dialog, a value that matches a ShareDialogStatus entry shows that state, and anything else is
 * answered with INVALID_PARAM. The dialog is held only through a weak reference and is made when
 * first needed; its dismiss listener clears the reference, so the next call builds a new one.
 * Other API names return "" with no callback.
 */
package com.alrivik.feature.gaokao

import app.context2.AppContextHolder
import com.uc.base.jssdk.JSApiResult
import java.lang.ref.WeakReference
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import org.json.JSONObject

class PdfExportJsHandler : JsApiExecutor {

    private var dialogRef: WeakReference<GaoKaoExportPDFDialog>? = null

    override fun checkAuth(apiName: String?, pageUrl: String?, callbackToken: String?): Boolean {
        return true
    }

    override fun shouldInvokeInMainThread(apiName: String?): Boolean = true

    override fun execute(
        apiName: String?,
        args: JSONObject?,
        callbackId: Int,
        jsCallbackToken: String?,
        callback: ResultCallback?
    ): String {
        when (apiName) {
            PDF_EXPORT_DIALOG -> {
                if (args == null) {
                    callback?.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.INVALID_PARAM,
                            "args is null"
                        )
                    )
                    return ""
                }
                // optString gives "" for a missing key, so a missing status is caught by the empty
                // check below.
                val status = args.optString("status")
                if (status.isNullOrEmpty()) {
                    callback?.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.INVALID_PARAM,
                            "status is empty"
                        )
                    )
                    return ""
                }
                if (status == "close_dialog") {
                    dialogRef?.get()?.dismiss()
                    // Success is reported even when no dialog existed.
                    dialogRef = null
                    val obj = JSONObject()
                    obj.put("success", 1)
                    callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, obj))
                    return ""
                }
                val shareStatus = GaoKaoExportPDFDialog.ShareDialogStatus.entries.firstOrNull {
                    it.status == status
                }
                if (shareStatus == null) {
                    callback?.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.INVALID_PARAM,
                            "invalid status"
                        )
                    )
                    return ""
                }
                // A new dialog is built on the first call, after a dismiss, or after the weak
                // reference was collected. Only the callback of that call is wrapped in
                // ShareDialogCallback, so later calls do not get the dialog's actions, and on this
                // path their own callback gets no reply.
                if (dialogRef?.get() == null) {
                    val dialog = GaoKaoExportPDFDialog(
                        AppContextHolder.getCurrentContext(),
                        ShareDialogCallback(callback)
                    )
                    dialog.setOnDismissListener {
                        dialogRef = null
                    }
                    dialogRef = WeakReference(dialog)
                }
                dialogRef?.get()?.let {
                    it.showStatus(shareStatus)
                    // A dialog that is already visible just changes state through showStatus and
                    // is not shown a second time.
                    if (!it.isShowing) {
                        it.show()
                    }
                }
            }
            else -> {}
        }
        return ""
    }

    companion object {
        private const val PDF_EXPORT_DIALOG = "gaokao.showPDFExportDialog"
    }
}
