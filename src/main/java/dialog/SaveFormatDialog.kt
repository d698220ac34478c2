/*
 * Shows a full-width save-format popup at the bottom, in a new dialog on each call, preselecting
 * the format stored under "default_save_format" (JPG when unset). A save click reaches the
 * caller's listener through SaveClickHandler, which then dismisses the dialog. The close action
 * dismisses it through DialogDismissAction.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import app.functions.BinaryAction
import com.brarelor.SaveFormatPopupView

class SaveFormatDialog(private val context: Context) {

    private var dialog: Dialog? = null

    fun showPopup(anchorView: View,  onSaveClickListener: BinaryAction<String, Boolean, Unit>) {
        val preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        // getString returns a nullable type, so the elvis keeps defaultFormat non-null.
        val defaultFormat = preferences.getString("default_save_format", "JPG") ?: "JPG"

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val popupView = SaveFormatPopupView(dialog.context).apply {
            setSelectedFormat(defaultFormat)
            setOnSaveClickListener(SaveClickHandler(onSaveClickListener, dialog))
            setOnCloseClickListener(DialogDismissAction(dialog))
        }

        dialog.setContentView(popupView)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.BOTTOM)

        // The field holds only the most recently created dialog.
        this.dialog = dialog

        dialog.window?.apply {
            val oldStatusColor = statusBarColor
            statusBarColor = "#4D000000".toColorInt()
            val controller = WindowInsetsControllerCompat(this, decorView)
            controller.isAppearanceLightStatusBars = false
        }
        this.dialog?.show()
    }
}
