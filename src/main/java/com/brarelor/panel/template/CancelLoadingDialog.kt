/*
 * Runs an optional suspend callback, then dismisses the waiting dialog on the main thread.
 */
package com.brarelor.panel.template

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun cancelLoadingDialog(callBack: (suspend () -> Unit)?, dialog: WaitingDialog) {
    callBack?.invoke()
    withContext(Dispatchers.Main) {
        dialog.dismiss()
    }
}
