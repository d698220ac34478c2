package com.alrivik.ui.prodialog;

/**
 * Ids of the standard dialog buttons under the name some dialogs use; they are the same ids ProDialog4 assigns.
 */
public final class ProDialogIds {

    public static final int ID_BUTTON_YES = ProDialog4.ID_BUTTON_YES;
    public static final int ID_BUTTON_NO = ProDialog4.ID_BUTTON_NO;

    private ProDialogIds() {
    }
}
