/*
 * Dialog dismiss listener clearing CropContext's dialog flag, which lets
 * ScreenshotShareManager.share post tasks again.
 */
package app.screenshot;

import android.content.DialogInterface;

public final class ScreenshotDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        CropContext.INSTANCE.setDialogShowing(false);
    }
}
