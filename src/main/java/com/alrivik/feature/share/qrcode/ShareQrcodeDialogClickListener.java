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
            // The callback can run after the dialog below has been dismissed. By then onDismiss
            // has recycled and cleared the bitmap, so saveBitmapToFile may return null.
            PermissionsUtil.requestStoragePermissionDeprecated(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean granted) {
                    if (granted) {
                        String path = ShareQrcodeDialog.saveBitmapToFile(dialog);
                        // path may be null here if saving failed, and the success toast is still
                        // shown.
                        ScreenMetrics.instance.sendBroadcast(AppContextHolder.getContext(), path);
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pic_save_sucess), 0);
                    }
                }
            }, true, null, "Share_QrCode");
        }
        // Runs for every button, including R1 before the permission result arrives.
        dialog.dismiss();
        return false;
    }
}
