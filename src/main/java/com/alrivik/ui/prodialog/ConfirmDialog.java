package com.alrivik.ui.prodialog;

import android.content.Context;
import android.widget.TextView;

/**
 * Confirm dialog built from a title, a message and a yes/no button pair; the rows are laid out
 * when the dialog is first shown, so the setters may be called in any order before show().
 * The dialog type styles the buttons (see BaseProDialog.setDialogType) once they exist.
 */
public class ConfirmDialog extends BaseProDialog {

    private CharSequence title;
    private CharSequence message;
    private int contentGravity = -1;
    private int dialogType = -1;
    private String yesText;
    private String noText;
    private boolean built;

    public ConfirmDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setDialogContent(CharSequence content) {
        setMessage(content);
    }

    /** Gravity of the message text, e.g. Gravity.LEFT (3). */
    public void setContentGravity(int gravity) {
        this.contentGravity = gravity;
    }

    @Override
    public ProDialog4 setDialogType(int type) {
        this.dialogType = type;
        return built ? super.setDialogType(type) : this;
    }

    public void setButtons(String yes, String no) {
        this.yesText = yes;
        this.noText = no;
    }

    public void setButtonTexts(String yes, String no) {
        setButtons(yes, no);
    }

    @Override
    public void show() {
        if (!built) {
            built = true;
            if (title != null) {
                addTitle(title);
            }
            if (message != null) {
                TextView text = createText(message);
                if (contentGravity >= 0) {
                    text.setGravity(contentGravity);
                }
                addNewRow();
                addView(text);
            }
            addNewRow();
            if (yesText != null || noText != null) {
                addNoYesButton(yesText, noText);
            } else {
                addNoYesButton();
            }
            if (dialogType >= 0) {
                super.setDialogType(dialogType);
            }
        }
        super.show();
    }
}
