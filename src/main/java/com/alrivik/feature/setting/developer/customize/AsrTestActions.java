package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.qkasr.QkASRManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.context2.AppContextHolder;
import asrdebug.AsrDialog;

/**
 * The "Search ASR test" entries of the developer menu: each opens the ASR debug dialog, whose button
 * starts and stops recognition (auto recognition for the VAD mode, manual for push-to-talk) and which
 * shows the recognized text; closing the dialog unregisters its ASR callback.
 */
public final class AsrTestActions {

    /** The mode AsrToggleClickListener starts auto (VAD) recognition for. */
    static final String MODE_VAD = "vad模式";
    /** Any other mode starts manual recognition. */
    static final String MODE_P2T = "p2t模式";

    private AsrTestActions() {
    }

    public static void startVadTest() {
        showAsrDialog(MODE_VAD);
    }

    public static void startP2tTest() {
        showAsrDialog(MODE_P2T);
    }

    private static void showAsrDialog(String mode) {
        AtomicBoolean processing = new AtomicBoolean(false);
        AsrDialog dialog = new AsrDialog(AppContextHolder.getActivityContext());
        dialog.setTitleText(mode);
        dialog.getYesButton().setText("点击开始");
        dialog.setAsrDialogClickListener(new AsrToggleClickListener(processing, dialog, mode));
        AsrTextUpdateListener callback = new AsrTextUpdateListener(dialog, processing);
        QkASRManager.getInstance().addCallback(callback);
        dialog.setOnDismissListener(new QkAsrDismissListener(callback));
        dialog.show();
    }
}
