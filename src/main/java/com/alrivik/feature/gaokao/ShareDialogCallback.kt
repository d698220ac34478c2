/*
 * Sends each export-dialog action as an OK JS result carrying success 1 and the action's
 * actionType.
 */
package com.alrivik.feature.gaokao

import com.uc.base.jssdk.JSApiResult
import app.jssdk.ResultCallback
import org.json.JSONObject

class ShareDialogCallback(
    @JvmField val callback: ResultCallback?
) : GaoKaoExportPDFActionHandler {
    override fun onAction(action: GaoKaoExportPDFDialog.ShareDialogAction) {
        val obj = JSONObject()
        obj.put("success", 1)
        obj.put("action", action.actionType)
        callback?.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, obj))
    }
}
