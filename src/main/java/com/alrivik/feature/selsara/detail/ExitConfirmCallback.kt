/*
 * Decides what a received type string leads to. Anything but "word" or "excel" runs onContinue at
 * once. Those two open a confirm dialog on the window. When the state reports an image change, the
 * dialog uses a shared message and ExportAndSaveTask; otherwise it uses a type-specific message
 * and ExportTask.
 */
package com.alrivik.feature.selsara.detail

import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.assetedit.AssetEditState
import com.alrivik.feature.selsara.detail.ExportAndSaveTask
import com.alrivik.feature.selsara.detail.ExportTask
import com.alrivik.ui.resource.ResourceUtil

/**
 * Asks for confirmation before leaving the editor when the chosen type is "word" or "excel".
 */
class ExitConfirmCallback(
    private val state: AssetEditState,
    private val window: AssetDetailEditWindow,
    private val onContinue: () -> Any
) : ValueCallback2<String?> {

    override fun onReceiveValue(value: String?) {
        val type = value
        val isWord = ("word" == type)
        val isExcel = ("excel" == type)
        // Null or any other string, such as "pdf", ends here without a dialog, and onContinue's
        // return value is discarded.
        if (!isWord && !isExcel) {
            onContinue()
            return
        }

        if (state.isImageChange()) {
            val message = ResourceUtil.getString(R.string.Asset_Edit_Exit_More)
            val title = ResourceUtil.getString(R.string.Asset_Edit_Exit_Title)
            window.showConfirmDialog(message, title, ExportAndSaveTask(window, type))
        } else {
            // The early return leaves only "word" or "excel" here, so the else branch always means
            // excel.
            val message = if (isWord) {
                ResourceUtil.getString(R.string.Asset_Edit_Exit_Word)
            } else {
                ResourceUtil.getString(R.string.Asset_Edit_Exit_Excel)
            }
            val title = ResourceUtil.getString(R.string.Asset_Edit_Exit_Title)
            window.showConfirmDialog(message, title, ExportTask(window, type))
        }
    }
}
