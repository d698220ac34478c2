/*
 * Caps the rename dialog's input at the dialog's maxLength after every edit and keeps its count
 * label in sync. When the text grows past the limit, it cuts the text back, moves the cursor to
 * the end and shows a toast that includes the limit.
 */
package app.common.dialog;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

class NameLengthWatcher implements TextWatcher {
    final RenameExportDialog dialog;

    NameLengthWatcher(RenameExportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.length();
        // With maxLength 30, pasting up to 35 characters keeps the first 30, puts the cursor at 30
        // and shows 30/30. The inner setText runs this method again with exactly 30 characters,
        // which skips this branch, so it does not loop.
        if (editable.length() > RenameExportDialog.getMaxLength(this.dialog)) {
            length = RenameExportDialog.getMaxLength(this.dialog);
            RenameExportDialog.getEditText(this.dialog).setText(editable.subSequence(0, RenameExportDialog.getMaxLength(this.dialog)));
            Selection.setSelection(RenameExportDialog.getEditText(this.dialog).getText(), RenameExportDialog.getMaxLength(this.dialog));
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.EditExportNameDialog_71e42004) + RenameExportDialog.getMaxLength(this.dialog) + ResourceUtil.getString(R.string.EditExportNameDialog_18cbf47b), 0);
        }
        // Within the limit the label shows the current length, e.g. 12/30.
        RenameExportDialog.getCountText(this.dialog).setText(length + "/" + RenameExportDialog.getMaxLength(this.dialog));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
