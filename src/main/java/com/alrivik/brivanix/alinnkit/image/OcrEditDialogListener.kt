/*
 * Turns events from the OCR edit input into replies for the page that opened it. A save, or the
 * first cancel, answers the stored ResultCallback with a JSON result, and both also broadcast
 * EVT_Global_OcrEditDialogEvent. The doneFlag array comes from the caller and is the shared state
 * that limits the cancel reply to one. Dismissing with changed text asks for confirmation in a
 * separate dialog instead of closing.
 */
package com.alrivik.brivanix.alinnkit.image

import android.app.Dialog
import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkManager
import com.alrivik.feature.study.imageocr.editinput.EditInputListener
import com.alrivik.feature.study.imageocr.editinput.OCREditInputManager
import com.alrivik.feature.study.imageocr.interact.AbsInteractHandler
import com.alrivik.ui.prodialog.ProDialog3
import com.alrivik.ui.resource.ResourceUtil
import app.context2.AppContextHolder
import app.jssdk.ResultCallback
import org.json.JSONObject

class OcrEditDialogListener(
    private val vipCopy: Boolean,
    private val doneFlag: Array<Boolean>,
    private val callback: ResultCallback
) : EditInputListener {

    fun interceptAction(
        actionId: Int,
        data: Any?,
        text: String?,
        callback: ValueCallback<Boolean>
    ) {
        // The two action ids count as VIP copy only when vipCopy is set. They run behind a login
        // check, and callback is handed to InteractHandlerRunnable instead of being answered here.
        if (vipCopy && (actionId == 20095 || actionId == 20096)) { //VIP复制场景
            val runable = InteractHandlerRunnable(callback)
            val runable2 = ToastPostRunnable()
            AbsInteractHandler.runWithLogin(runable, runable2)
        } else {
            callback.onReceiveValue(true)
        }
    }

    override fun onDismiss(dialog: Dialog, hasChanged: Boolean, text: String) {
        // Unchanged text closes the dialog at once. Changed text keeps it open behind a confirm
        // dialog, whose click listener receives this listener, the text and this dialog.
        if (!hasChanged) {
            dialog.cancel()
            return
        } else {
            val prodialog = ProDialog3(AppContextHolder.getContext(), false, false)
            prodialog.setContentText(ResourceUtil.getString(R.string.EditableDialogInteractHandler_3412a6e2))
            prodialog.setButtonTexts(
                ResourceUtil.getString(R.string.EditableDialogInteractHandler_23f244a9),
                ResourceUtil.getString(R.string.EditableDialogInteractHandler_7723024c)
            )
            prodialog.setOnClickListener(ConfirmDialogClickListener(this, hasChanged, text, dialog))
            prodialog.show()
        }
    }

    override fun onSave(confirm: Boolean, text: String) {
        // Replies with result confirm even when confirm is false. doneFlag is neither checked nor
        // set here, and the input is dismissed only after the reply and the event.
        val jsonObject = JSONObject()
        jsonObject.put("result", "confirm")
        jsonObject.put("change", confirm)
        jsonObject.put("text", text)
        val result = JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject)
        callback.onResult(result)

        val eventData = JSONObject()
        eventData.put("type", "onConfirm")
        eventData.put("change", confirm)
        eventData.put("text", text)

        JsSdkManager.getInstance().sendEvent("EVT_Global_OcrEditDialogEvent", eventData)

        val inputManager = OCREditInputManager.getInstance()
        inputManager.dismissInput()
    }

    /**
     * isChanged: 文本是否发生变化
     * content: 用户输入的新文本
     */
    override fun onCancel(isChanged: Boolean, content: String) {
        // local is null once doneFlag[0] is true, so the JSON reply goes out on the first cancel
        // only, while the event below is sent on every cancel.
        val local = if (doneFlag[0]) null else doneFlag
        if (null != local) {
            val jsonObject = JSONObject()
            jsonObject.put("result", "cancel")
            jsonObject.put("change", isChanged)
            jsonObject.put("text", content)
            val result = JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject)
            callback.onResult(result)
            doneFlag[0] = true
        }
        val eventData = JSONObject()
        eventData.put("type", "onCancel")
        JsSdkManager.getInstance().sendEvent("EVT_Global_OcrEditDialogEvent", eventData)
    }
}
