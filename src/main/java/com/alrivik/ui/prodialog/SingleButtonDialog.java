package com.alrivik.ui.prodialog;

import android.content.Context;
import android.widget.TextView;

/**
 * Alert dialog with a title, a message and one confirm button; like ConfirmDialog the rows are laid
 * out when the dialog is first shown, so the setters may be called in any order before show().
 */
public class SingleButtonDialog extends BaseProDialog {

    /** Id the confirm button reports to the click listener. */
    public static final int ID_BUTTON_OK = ID_BUTTON_YES;

    private CharSequence alertTitle;
    private CharSequence alertMessage;
    private String buttonText;
    private int dialogType = -1;
    private boolean built;

    public SingleButtonDialog(Context context) {
        super(context);
    }

    public void setAlertTitle(CharSequence title) {
        this.alertTitle = title;
    }

    public void setAlertMessage(CharSequence message) {
        this.alertMessage = message;
    }

    public void setAlertButton(String text) {
        this.buttonText = text;
    }

    @Override
    public ProDialog4 setDialogType(int type) {
        this.dialogType = type;
        return built ? super.setDialogType(type) : this;
    }

    @Override
    public void show() {
        if (!built) {
            built = true;
            if (alertTitle != null) {
                addTitle(alertTitle);
            }
            if (alertMessage != null) {
                TextView text = createText(alertMessage);
                addNewRow();
                addView(text);
            }
            addNewRow();
            if (buttonText != null) {
                addYesButton(buttonText);
            } else {
                addYesButton();
            }
            if (dialogType >= 0) {
                super.setDialogType(dialogType);
            }
        }
        super.show();
    }
}
