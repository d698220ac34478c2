package com.alrivik.ui.prodialog;

import android.content.Context;

/**
 * Confirm dialog with a title, a check box ("don't ask again" and the like) and a yes/no button
 * pair. The rows are laid out on the first show(), so the setters may be called in any order
 * before it; isChecked() reads the box.
 */
public class ProDialog2 extends BaseProDialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence checkBoxText;
    private String yesText;
    private String noText;
    private int dialogType = -1;
    private boolean built;

    public ProDialog2(Context context) {
        super(context);
    }

    public void setTitleText(CharSequence text) {
        this.title = text;
    }

    public void setMessageText(CharSequence text) {
        this.message = text;
    }

    public void setCheckBoxText(CharSequence text) {
        this.checkBoxText = text;
    }

    public void setButtonTexts(String yes, String no) {
        this.yesText = yes;
        this.noText = no;
    }

    @Override
    public ProDialog4 setDialogType(int type) {
        this.dialogType = type;
        if (built) {
            return super.setDialogType(type);
        }
        return this;
    }

    @Override
    public void show() {
        if (!built) {
            built = true;
            if (title != null) {
                addTitle(title);
            }
            if (message != null) {
                addNewRow();
                addView(createText(message));
            }
            if (checkBoxText != null) {
                addNewRow();
                addCheckBox(checkBoxText);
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
