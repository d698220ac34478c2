/*
 * Builds a modal rename dialog from four rows: a title, an input box with a length counter, a
 * hidden error line, and yes/no buttons. Confirm shows the error line for blank names and for
 * names that fail validateName. A valid name closes the dialog and goes to the listener's
 * onChange, while cancel calls onCancel and closes. NameLengthWatcher enforces maxLength during
 * typing through the package-level static accessors. setListener must be called before either
 * button is tapped, because both handlers call the listener without a null check.
 */
package app.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialogIds;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import app.sysinfo.DimenUtil;

import util.StringUtils;

public class RenameExportDialog extends BaseProDialog {
    private EditText editText;
    private TextView countText;
    private TextView errorText;
    private DialogButton confirmButton;
    private DialogButton cancelButton;
    private int maxLength;
    private String title;
    private String hint;
    private RenameListener listener;


    public static interface RenameListener {
        public void onChange(String newName);

        public void onCancel();
    }

    /**
     * Uses the default title, a 30-character limit and an empty hint.
     */
    public RenameExportDialog(Context context, String currentName) {
        this(context, currentName, ResourceUtil.getString(R.string.sk_edit_export_dialog_title), 30, "");
    }

    /**
     * These package-level accessors let NameLengthWatcher read the dialog's views and limit.
     */
    static TextView getCountText(RenameExportDialog dialog) {
        return dialog.countText;
    }

    static EditText getEditText(RenameExportDialog dialog) {
        return dialog.editText;
    }

    static int getMaxLength(RenameExportDialog dialog) {
        return dialog.maxLength;
    }

    public RenameExportDialog(Context context, String currentName, String title, int maxLength,
                              String hint) {
        super(context);
        this.title = title;
        this.maxLength = maxLength;
        this.hint = hint;
        addNewRow().addTitle(this.title);
        View edittextBoxView = getLayoutInflater().inflate(R.layout.export_rename_dialog_style_3, null);
        editText = (EditText) edittextBoxView.findViewById(R.id.et_export_rename);
        final int color = ResourceUtil.getColor("default_button_gray");
        int i = DimenUtil.dpToPx(10.0f);
        editText.setBackground(ResourceUtil.getRoundRectDrawable(i, i, i, i, color));
        addNewRow().addView(edittextBoxView);
        editText.setText(currentName);
        editText.setHint(this.hint);
        editText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // Select the part after the first underscore (or everything) and open the keyboard.
        editText.postDelayed(() -> {
            // indexOf finds the first underscore, and only an index above 0 counts. So "Scan_02"
            // (index 4) selects from 5 to 7, i.e. "02", while a name with a leading underscore or
            // no underscore is selected whole.
            int lastIndex = editText.getText().toString().indexOf("_");
            int selectCount = editText.getText().toString().length();
            editText.requestFocus();
            if (lastIndex > 0) {
                editText.setSelection(lastIndex + 1, selectCount);
            } else {
                editText.setSelection(0, selectCount);
            }
            SystemUtil.showSoftInput(getContext(), editText);
        }, 80L);
        countText = (TextView) edittextBoxView.findViewById(R.id.tv_count_tip);
        // A null or empty currentName counts as 0. The starting text is set before the watcher is
        // attached, so it is not truncated: a 35-character name shows 35/30 until the next edit.
        countText.setText((TextUtils.isEmpty(currentName) ? 0 : currentName.length()) + "/" + this.maxLength);
        errorText = new TextView(getContext());
        errorText.setVisibility(View.GONE);
        errorText.setTextSize(12.0f);
        errorText.setPadding(0, DimenUtil.dpToPx(16.0f), 0, DimenUtil.dpToPx(0.0f));
        errorText.setTextColor(Color.RED);
        errorText.setText(ResourceUtil.getString(R.string.EditExportNameDialog_a53ee263));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPx(30.0f);
        addNewRow().addView(errorText, layoutParams);
        addNewRow().addYesNoButton();
        cancelButton = (DialogButton) findViewById(ProDialogIds.ID_BUTTON_NO);
        confirmButton = (DialogButton) findViewById(ProDialogIds.ID_BUTTON_YES);
        cancelButton.setOnClickListener(v -> {
            this.listener.onCancel();
            dismiss();
        });
        confirmButton.setOnClickListener(v -> {
            String newName = editText.getText().toString();
            // Names that StringUtils.isBlank accepts get their own message in the else branch; all
            // other names go to validateName.
            if (!StringUtils.isBlank(newName)) {
                String err = validateName(newName);
                if (!TextUtils.isEmpty(err)) {
                    errorText.setText(err);
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    // dismiss() runs before onChange, so the listener sees the dialog already
                    // closed. The error line is also reset here in case an earlier attempt showed
                    // it.
                    dismiss();
                    errorText.setVisibility(View.GONE);
                    listener.onChange(newName);
                }
            } else {
                errorText.setText(ResourceUtil.getString(R.string.EditExportNameDialog_8b674f37));
                errorText.setVisibility(View.VISIBLE);
            }
        });
        // The watcher is attached last, after editText and countText are assigned, because
        // afterTextChanged reads both through the static accessors.
        editText.addTextChangedListener(new NameLengthWatcher(this));
    }


    /**
     * String.matches must match the whole name against the shared rename pattern, and '*' is
     * rejected separately. The result is an error message, or null for an acceptable name; the
     * confirm handler tells the two apart with TextUtils.isEmpty.
     */
    protected String validateName(String newName) {
        boolean validateName = newName.matches(ShareExportConstants.getAssetRenameRegex()) && !newName.contains("*");
        if (!validateName) {
            return ResourceUtil.getString(R.string.EditExportNameDialog_bbd8652c);
        }
        return null;
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean cancelable() {
        return false;
    }

    @Override
    protected boolean canceledOnTouchOutside() {
        return false;
    }


}
