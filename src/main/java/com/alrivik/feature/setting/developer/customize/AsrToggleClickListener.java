/*
 * Toggles a speech recognition session from the debug dialog's yes button. The processing flag it
 * shares with the event listener decides whether a tap starts or stops, and the button label is
 * switched to match.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import com.alrivik.feature.qkasr.QkASRConstants;
import com.alrivik.feature.qkasr.QkASRManager;
import com.alrivik.ui.prodialog.ProDialog4;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import asrdebug.AsrDialog;

public final class AsrToggleClickListener implements AsrDialog.AsrDialogClickListener {

    public final AtomicBoolean processing;

    public final AsrDialog asrDialog;

    public final String mode;

    public AsrToggleClickListener(AtomicBoolean processing, AsrDialog asrDialog, String mode) {
        this.processing = processing;
        this.asrDialog = asrDialog;
        this.mode = mode;
    }

    @Override
    public final boolean onYesClick(ProDialog4 dialog, String text) {
        if (!processing.get()) {
            // Old text is cleared and the flag set before recognition starts, so updates from the
            // new session land on an empty dialog.
            asrDialog.updateText("");
            processing.set(true);
            // Only an exact match on this mode string selects automatic recognition sending audio
            // in parts. Any other value, including null, falls through to manual recognition with
            // the whole audio sent at once.
            if (TextUtils.equals(mode, "vad模式")) {
                QkASRManager.getInstance().startAutoRecognition(
                        "test",
                        "kkframenew_resultsearch",
                        QkASRConstants.SendAudioType.PART,
                        new HashMap()
                );
            } else {
                QkASRManager.getInstance().startManualRecognition(
                        "test",
                        "kkframenew_resultsearch",
                        QkASRConstants.SendAudioType.TOTAL,
                        new HashMap()
                );
            }
            asrDialog.getYesButton().setText("点击停止");
        } else {
            QkASRManager.getInstance().isActive();
            processing.set(false);
            asrDialog.getYesButton().setText("点击开始");
        }
        return true;
    }
}
