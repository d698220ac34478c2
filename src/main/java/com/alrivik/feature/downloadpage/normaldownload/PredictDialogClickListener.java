/*
 * Handles the buttons of the prediction dialog for a download. The open button hands the task's
 * source name, referrer and URL to the external app handler and reports a cloud-drive stat. The
 * save button builds a save-to bundle from the task and the dialog's chosen path, then dispatches
 * it as a SAVE_TO message. Both tag the event with the ui type and with whether it came from a
 * prediction, and every branch returns false.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.uc.quark.utils.QuarkFileUtlis;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.dialog.PredictDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;
import app.externalcall.ExternalAppHandler;

class PredictDialogClickListener implements DialogClickListener {
    final DownloadDialogManager manager;
    final String uiType;
    final boolean fromPredict;
    final PredictDialog predictDialog;

    PredictDialogClickListener(DownloadDialogManager manager, String uiType, boolean fromPredict, PredictDialog predictDialog) {
        this.manager = manager;
        this.uiType = uiType;
        this.fromPredict = fromPredict;
        this.predictDialog = predictDialog;
    }

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        String type = this.uiType;
        boolean predicted = this.fromPredict;
        if (which == PredictDialog.BUTTON_OPEN) {
            ExternalAppHandler externalAppHandler = ExternalAppHandler.getInstance();
            DownloadDialogManager downloadDialogManager2 = this.manager;
            // The context is taken from the manager's context reference at click time.
            Context context = (Context) DownloadDialogManager.getContextRef(downloadDialogManager2).get();
            DownloadTaskModel downloadTaskModel = this.manager.downloadModel;
            externalAppHandler.handleExternalUrl(context, downloadTaskModel.sourceName, downloadTaskModel.referrer, downloadTaskModel.url);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("ev_ct", "clouddrive");
            hashMap.put("ui_type", type);
            // The source is "predict" when the listener was created with fromPredict set, and
            // "other" for any other origin.
            hashMap.put("ui_source", predicted ? "predict" : "other");
            StatAgent.report(WebWindowConstants2.CLOUD_DRIVE_STAT, hashMap);
            return false;
        } else if (which != PredictDialog.BUTTON_SAVE) {
            return false;
        } else {
            String savePath = this.predictDialog.getSavePath();
            // The normalized path is used both in the bundle and for the protocol lookup below, so
            // the two always agree.
            String normalizedPath = QuarkFileUtlis.normalizePath(savePath);
            DownloadTaskModel downloadTaskModel2 = this.manager.downloadModel;
            String referrer = downloadTaskModel2.referrer;
            // The cookie is looked up only when the referrer is non-empty; an empty or null
            // referrer sends an empty cookie string.
            BaseBundle buildSimpleBundle = SaveToManager.buildSimpleBundle("download", downloadTaskModel2.url, TextUtils.isEmpty(referrer) ? "" : CookieManager.getInstance().getCookie(referrer), referrer, "btoffline", normalizedPath, "", false, 8);
            // The protocol type depends on both the task URL and the chosen save path.
            buildSimpleBundle.putString("protocol_type", SaveToManager.getLinkProtocol(this.manager.downloadModel.url, normalizedPath));
            buildSimpleBundle.putString("ui_type", type);
            buildSimpleBundle.putString("ui_source", predicted ? "predict" : "other");
            EventDispatcher.getInstance().dispatch(MessageIds.SAVE_TO, 0, 0, buildSimpleBundle);
            return false;
        }
    }
}
