/*
 * Shows a titled dialog with one text field and yes and no buttons, and reports the result to an
 * InputListener set through setListener. The yes button is dimmed and unclickable while the field
 * is empty. A yes click sends the field's text to onConfirm. Any other dismissal, including the no
 * button, reaches onCancel through the dismiss listener. Each show resets the confirmed flag and
 * raises the soft keyboard after a short delay.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import app.util7.ViewUtils;

public class WatermarkInputDialog extends BaseProDialog {
    private DialogButton yesButton;
    private DialogButton noButton;
    private EditText inputField;
    private InputListener listener;
    /**
     * Becomes true only when a yes click delivered text to a listener. The dismiss listener reads
     * it to decide whether to report onCancel.
     */
    private boolean confirmed;

    public WatermarkInputDialog(Context context, String initialText) {
        super(context);

        ViewUtils.nextId();

        addNewRow().addTitle("");
        getTitle().setText(ResourceUtil.getString(R.string.AddWatermarkDialog_a891359c));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46));
        params.setMargins((int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left),
                0, (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left), 0);
        params.topMargin = DimenUtil.dpToPx(20);
        params.bottomMargin = DimenUtil.dpToPx(5);

        inputField = new EditText(this.mContext);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtil.dpToPx(14));
        inputField.setHint(ResourceUtil.getString(R.string.AddWatermarkDialog_c3922741));
        inputField.setFocusable(true);
        // A null or empty initial text leaves the field blank so the hint shows; otherwise the
        // caret is placed after the last character.
        if (!TextUtils.isEmpty(initialText)) {
            inputField.setText(initialText);
            inputField.setSelection(initialText.length());
        }
        addNewRow().addView(inputField,params);
        inputField.setPadding(DimenUtil.dpToPx(17),0,0,0);
        inputField.setBackground(ResourceUtil.getDrawable(R.drawable.license_water_maker_edit_bg));
        // 确认/取消
        addNewRow().addNoYesButton();
        yesButton = (DialogButton) findViewById(ProDialog4.ID_YES_BUTTON);
        noButton = (DialogButton) findViewById(ProDialog4.ID_NO_BUTTON);

        inputField.addTextChangedListener(new Comment(WatermarkInputDialog.this));
        // Sets the yes button state from the initial text before the dialog is shown.
        updateYesButton();
        // The no button only dismisses. Since confirmed stays false, the dismiss listener reports
        // onCancel.
        noButton.setOnClickListener(new DismissClickListener(this));
        setOnDismissListener(dialog -> {
            if (listener != null && !confirmed) {
                listener.onCancel();
            }
        });
        // The yes button delivers the text and sets confirmed before calling dismiss. That order
        // stops the dismiss listener from also reporting cancel.
        yesButton.setOnClickListener(v -> {
            final String text = inputField.getText().toString();
            if (listener != null) {
                listener.onConfirm(text);
                this.confirmed = true;
            }
            this.dismiss();
        });
        // Runs again because setOnClickListener makes a view clickable, which would undo the
        // unclickable state set above for an empty field.
        updateYesButton();
    }

    /**
     * A static entry point that lets other classes in the package re-run the yes button check.
     */
    static void refreshYesButton(WatermarkInputDialog dialog) {
        dialog.updateYesButton();
    }

    private void updateYesButton() {
        final String text = inputField.getText().toString();
        setYesButtonTextColor(Color.WHITE);
        // Text made only of whitespace counts as non-empty and enables the button.
        if (TextUtils.isEmpty(text)) {
            setYesButtonBackground(Color.parseColor("#663B45EF"), ResourceUtil.getColor("default_light_blue"));
            getYesButton().setClickable(false);
        } else {
            setYesButtonBackground(Color.parseColor("#3B45EF"), ResourceUtil.getColor("default_light_blue"));
            getYesButton().setClickable(true);
        }
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    public interface InputListener {
        void onConfirm(String text);

        void onCancel();
    }

    @Override
    public ProDialog4 addNoYesButton() {
        // Builds the row through addYesNoButton with the standard yes and no texts.
        return this.addYesNoButton(AbsProDialog.YES_TEXT,AbsProDialog.NO_TEXT);
    }

    @Override
    public void show() {
        super.show();
        // Reset on every show, so a dialog that was confirmed once and is shown again can still
        // report onCancel.
        confirmed = false;
        // Focus and the soft keyboard are requested 100 ms later, after the dialog window is up.
        inputField.postDelayed(() -> {
            inputField.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) AppContextHolder.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
        }, 100);
    }
}
