/*
 * Reacts to a confirmation dialog: the yes button turns off the local and incognito camera modes,
 * reports true and shows a toast formatted with the tag, while the no button reports false.
 */
package com.alrivik.feature.selsara.util

import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.alrivik.feature.study.main.camera.CameraSettings
import com.alrivik.ui.prodialog.DialogClickListener
import com.alrivik.ui.prodialog.ProDialog
import com.alrivik.ui.prodialog.ProDialog4
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager

class IncognitoConfirmDialogListener(private val callback: ValueCallback<Boolean>, private val tag: String?) : DialogClickListener {
    override fun onDialogClick(proDialog: ProDialog4, id: Int, data: Any?): Boolean {
        if (id == ProDialog.ID_BUTTON_YES) {
            close(callback)
        } else if (id == ProDialog.ID_BUTTON_NO) {
            callback.onReceiveValue(false)
        }
        // Every button returns false, including buttons other than yes and no, which get no
        // callback.
        return false
    }

    private fun close(callback: ValueCallback<Boolean>) {
        CameraSettings.setLocalMode(false)
        CameraSettings.setIncognitoMode(false)
        callback.onReceiveValue(true)
        ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.IncognitoConfirmManager_bc46d7f0), tag), 0)
    }


}
