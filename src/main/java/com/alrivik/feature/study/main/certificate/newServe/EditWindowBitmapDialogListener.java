/*
 * Dialog click listener that binds a manager and a bitmap at construction and passes both to
 * NewCertificateEditWindowManager.onBitmapDialogClick on each click.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import android.graphics.Bitmap;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class EditWindowBitmapDialogListener implements DialogClickListener {

    public final NewCertificateEditWindowManager manager;
    /**
     * The bitmap chosen when the dialog was built; the same reference goes to the handler on every
     * click.
     */
    public final Bitmap bitmap;

    public EditWindowBitmapDialogListener(NewCertificateEditWindowManager manager, Bitmap bitmap) {
        this.manager = manager;
        this.bitmap = bitmap;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int type, Object data) {
        NewCertificateEditWindowManager.onBitmapDialogClick(manager, bitmap, dialog, type, data);
        // The result is false for every click, whatever the handler did.
        return false;
    }
}
