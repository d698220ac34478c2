/*
 * Implements the RuntimeApi loading-indicator calls on the LoadingDialog instance for a context,
 * showing it over the top activity at most once and dismissing it only while it is visible.
 */
package ai.template.intercept

import android.content.Context
import dialog.LoadingDialog
import app.context2.AppContextHolder
import app.hostapi.RuntimeApi

class RenvaVanDialogHandler : RuntimeApi {

    override fun dispose(context: Context) {
        LoadingDialog.getInstance(context).dismiss()
    }

    override fun show(context: Context, message: String?) {
        // Returning early while the dialog is showing keeps a second call from showing it again or
        // replacing its message.
        if (LoadingDialog.getInstance(context).isShowing()) return
        LoadingDialog.getInstance(context)
            .show(AppContextHolder.getTopActivityContext(), message.orEmpty())
    }

    override fun closeIfVisible(context: Context) {
        if (LoadingDialog.getInstance(context).isShowing()) {
            dispose(context)
        }
    }
}
