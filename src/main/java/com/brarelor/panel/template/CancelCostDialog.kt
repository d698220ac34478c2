/*
 * Passes the dialog's elapsed display time to an optional callback, then dismisses it on the main
 * thread.
 */
package com.brarelor.panel.template

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cancelCostDialog(callBack: (suspend (Long) -> Unit)?, dialog: WaitingDialog) {
    callBack?.invoke(System.currentTimeMillis() - dialog.showTimeMillis)
    withContext(Dispatchers.Main) {
        dialog.dismiss()
    }
}
