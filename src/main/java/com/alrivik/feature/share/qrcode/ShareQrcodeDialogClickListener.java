package com.alrivik.feature.share.qrcode;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import app.context2.AppContextHolder;

/**
 * Handles the QR dialog buttons: R1 saves the code image after a storage permission check; every
 * button dismisses the dialog.
 */
public final class ShareQrcodeDialogClickListener implements DialogClickListener {

    public final ShareQrcodeDialog dialog;

    public ShareQrcodeDialogClickListener(ShareQrcodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int buttonId, Object obj) {
        if (buttonId == ProDialog4.R1) {
            ShareQrcodeDialog dialog = this.dialog;
            // The dialog is dismissed only once the permission result arrives, because onDismiss
            // recycles and clears the bitmap that saveBitmapToFile needs.
            PermissionsUtil.requestStoragePermissionDeprecated(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean granted) {
                    if (granted) {
                        String path = ShareQrcodeDialog.saveBitmapToFile(dialog);
                        // path is null if saving failed; nothing is broadcast or announced then.
                        if (path != null) {
                            ScreenMetrics.instance.sendBroadcast(AppContextHolder.getContext(), path);
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pic_save_sucess), 0);
                        }
                    }
                    dialog.dismiss();
                }
            }, true, null, "Share_QrCode");
            // true keeps the dialog open; AbsProDialog dismisses it on a yes button otherwise.
            return true;
        }
        // Runs for every button other than R1.
        dialog.dismiss();
        return false;
    }
}
