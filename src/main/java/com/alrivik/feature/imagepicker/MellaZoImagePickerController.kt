package com.alrivik.feature.imagepicker

import android.os.Message
import app.window.lifecycle.WindowLifecycleOwner
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
import com.alrivik.ui.base.controller.BaseController
import message.MessageIds
import picker.PickerRequest

/**
 * Opens the image picker window on MSG_OPEN_IMAGE_PICKER. The message carries either a
 * [PickerRequest] (limit and callback) or just a [ResultFilterCallback], which picks one image.
 */
class MellaZoImagePickerController : BaseController() {

    override fun onMessage(what: Int, msg: Message) {
        if (what != MessageIds.MSG_OPEN_IMAGE_PICKER && what != MessageIds.AI_PIC_IMAGE_PICKER) return
        val obj = msg.obj
        val (maxCount, callback) = when (obj) {
            is PickerRequest -> obj.maxCount to obj.callback
            is ResultFilterCallback -> 1 to obj
            else -> return
        }
        val windowManager = windowManager ?: return
        val owner = WindowLifecycleOwner(windowManager)
        val window = MellaZoImagePickerWindow(context, maxCount, callback) {
            windowManager.exitWindow(true)
        }
        window.setWindowCallBacks(owner)
        windowManager.pushWindow(window, true)
    }
}
