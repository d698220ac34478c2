/*
 * Handles clicks in the dialog that guides the user to the device's gallery app.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Intent;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.Map;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.scan.visualresult.MeltaBexStat;

public final class GalleryGuideDialogListener implements DialogClickListener {
    public final ValueCallback2 callback;
    public final Map params;
    public final String title;

    public GalleryGuideDialogListener(String title, Map params, ValueCallback2 callback) {
        this.title = title;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        // Any id other than the confirm button counts as cancel. Both paths report the click with
        // the dialog title and params, and both paths dismiss the dialog.
        if (i == ProDialog4.ID_BUTTON_CONFIRM) {
            MeltaBexStat.reportButtonClick(this.title, "confirm", this.params);
            try {
                // Builds a selector intent for the main activity of the gallery category. Because
                // it is started from the application context, not an activity, the two flags are
                // added before starting it.
                Intent intent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_GALLERY");
                intent.addFlags(268435456);
                intent.addFlags(67108864);
                AppContextHolder.getContext().startActivity(intent);
                // The callback, when present, receives TRUE only if startActivity returned without
                // throwing. On failure the error is logged and a toast is shown, and the callback
                // is not called.
                ValueCallback2 valueCallback2 = this.callback;
                if (valueCallback2 != null) {
                    valueCallback2.onReceiveValue(Boolean.TRUE);
                }
            } catch (Exception e) {
                Logger2.error("", e);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.DefaultShareExportHandler_90f7d8a2), 1);
            }
            proDialog4.dismiss();
        } else {
            MeltaBexStat.reportButtonClick(this.title, "cancel", this.params);
            proDialog4.dismiss();
        }
        // Every click, confirm or cancel, returns true.
        return true;
    }
}
