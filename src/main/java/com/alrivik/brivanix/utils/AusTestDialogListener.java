/*
 * Handles the compress-test dialog buttons. Yes reads the size field, builds an AusTest over
 * <sdcard>/picspace, replaces the input dialog with a progress dialog that cannot be cancelled,
 * and starts the compress chain. The result callback of that chain later dismisses the progress
 * dialog. No only dismisses the input dialog.
 */
package com.alrivik.brivanix.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.config.PathConfig;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import app.util5.StringUtils2;
import app.file2.FileUtils3;

public final class AusTestDialogListener implements DialogClickListener {
    public final AusTestDialog ausTestDialog;
    public final AbsProDialog.DialogEditext editText;
    public final Context context;

    public AusTestDialogListener(AusTestDialog dialog, AbsProDialog.DialogEditext editText, Context context) {
        this.ausTestDialog = dialog;
        this.editText = editText;
        this.context = context;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int v, Object object) {
        AusTestDialog ausTestDialog = this.ausTestDialog;
        if(v == ProDialog4.ID_BUTTON_YES) {
            // A value parsed as 0 falls back to 350 * 1024 = 358400 bytes. The prefilled 350000 is
            // used as it is when the user leaves the field unchanged.
            long fileSize = StringUtils2.parseLong(this.editText.getText());
            if(fileSize == 0) {
                fileSize = 350 * 1024; //350k
            }
            AusTest test =new AusTest(PathConfig.getDefaultSdcardPath() + "/picspace", fileSize, 1024);
            ausTestDialog.dismiss();
            ProgressDialog dialog =new ProgressDialog(this.context);
            dialog.setTitle(ResourceUtil.getString(R.string.AusTestDialog_5c665512));
            dialog.show();
            // Back and outside touches do not close the dialog; AusTestResultCallback dismisses it
            // in its finally block.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            final String compressPath =PathConfig.getDefaultSdcardPath() + "/picspace_result";
            FileUtils3.makeDirs(compressPath);
            // true selects the local compress chain rather than the upload chain.
            test.start(true, new AusTestResultCallback(dialog));
        }
        else if(v == ProDialog4.ID_BUTTON_NO) {
            ausTestDialog.dismiss();
        }
        else {
            // Any other id returns false, so the click is not consumed.
            return false;
        }
        return true;
    }
}
