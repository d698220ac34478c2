/*
 * Wraps a save callback so that each call forwards the format and the checked flag, then dismisses
 * the given dialog.
 */
package dialog

import android.app.Dialog
import app.functions.BinaryAction

class SaveClickHandler(
        private val callback: BinaryAction<String, Boolean, Unit>,
        private val dialog: Dialog
) : BinaryAction<String, Boolean, Unit> {

    override fun invoke(format: String, isChecked: Boolean) {
        callback.invoke(format, isChecked)
        dialog.dismiss()
    }
}
