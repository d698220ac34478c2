/*
 * Receives speech recognition events and mirrors them into the debug dialog. Partial updates push
 * the accumulated text onto the UI thread. End of speech clears the processing flag shared with
 * the toggle listener and resets the start button.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import com.alrivik.feature.qkasr.QkASRCallback;
import com.alrivik.feature.qkasr.QkASRConstants;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import asrdebug.AsrDialog;

public final class AsrTextUpdateListener implements QkASRCallback {

    public final AsrDialog asrDialog;
    public final AtomicBoolean processing;

    public AsrTextUpdateListener(AsrDialog asrDialog, AtomicBoolean processing) {
        this.asrDialog = asrDialog;
        this.processing = processing;
    }

    @Override
    public final void onEvent(String tag, QkASRConstants.ASREvent event, JSONObject jsonObject, HashMap map) {
        if ((event == QkASRConstants.ASREvent.EVENT_P2T_UPDATE || event == QkASRConstants.ASREvent.EVENT_VAD_UPDATE) && map != null) {
            final String text = (String) map.get("totalText");
            // TextUtils.isEmpty also covers a missing key, so a null or blank update never wipes
            // text already shown.
            if (!TextUtils.isEmpty(text)) {
                ThreadManager.runOnUiThread(() -> asrDialog.updateText(text));
            }
        } else if (event == QkASRConstants.ASREvent.EVENT_VAD_END) {
            // Cleared before the button reset is posted, so a tap after this point starts a new
            // session.
            processing.set(false);
            ThreadManager.runOnUiThread(new StartButtonTextUpdater(asrDialog));
        }
    }
}
