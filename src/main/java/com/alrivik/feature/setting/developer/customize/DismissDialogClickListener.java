/*
 * Dialog button listener that dismisses the dialog it belongs to, whichever button was pressed.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public DismissDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = ImageCropController.DEFAULT_FLAG;
        dialog.dismiss();
    }
}
