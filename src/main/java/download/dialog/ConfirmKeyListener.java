/*
 * Passes a dialog button click on to ThreadCountDialog.handleConfirmKey, along with the text field
 * and dialog captured at construction.
 */
package download.dialog;

import android.widget.EditText;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ConfirmKeyListener implements DialogClickListener {

    public final EditText editText;

    public final ThreadCountDialog dialog;

    public ConfirmKeyListener(EditText editText, ThreadCountDialog dialog) {
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int idx, Object data) {
        ThreadCountDialog.handleConfirmKey(editText, dialog, proDialog, idx, data);
        // onDialogClick returns false for every click, whatever handleConfirmKey did.
        return false;
    }
}
