/*
 * Handles the result of a credit check for a template picture view. onCreditChecked first cancels
 * the view's pending timeout runnable and dismisses the current toast, then branches on its two
 * flags. When both flags are true, it asks the view's generator to generate from the view's
 * channel data and target task. When only the first flag is true, it posts a CREDIT_INSUFFICIENT
 * event that carries a new insufficient-points window. Both of those branches then dismiss the
 * view's dialog layer.
 */
package com.talvovex.home.detail.card.widget;

import android.content.Context;

import com.talvovex.home.credit.ASCreditInsufficientPointsWindow;
import com.talvovex.home.detail.ASDetailGenerator;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import mellazo.upload.MellaZoTask;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;

public final class GenerateResultCallback implements ASDetailGenerator.CreditCheckCallback {
    final ASDetailTemplatePicView picView;
    final MellaZoTask target;

    GenerateResultCallback(ASDetailTemplatePicView aSDetailTemplatePicView, MellaZoTask mellaZoTask) {
        this.picView = aSDetailTemplatePicView;
        this.target = mellaZoTask;
    }

    @Override // com.talvovex.home.detail.ASDetailGenerator.CreditCheckCallback
    public void onCreditChecked(boolean z, boolean z2) {
        // The timeout is removed before anything else, so it cannot run after this answer has been
        // handled.
        ThreadManager.removeRunnable(this.picView.generateTimeoutRunnable);
        ToastManager.getInstance().dismiss();
        if (z) {
            if (z2) {
                ASDetailGenerator aSDetailGenerator = this.picView.generator;
                // If the generator is null, nothing is generated, but the dialog layer is still
                // dismissed below.
                if (aSDetailGenerator != null) {
                    aSDetailGenerator.canGenerate(this.picView.channelData, this.target);
                }
            } else {
                Context context = AppContextHolder.getContext();
                // If there is no application context, no window is built or posted, yet the dialog
                // layer still closes.
                if (context != null) {
                    ASCreditInsufficientPointsWindow aSCreditInsufficientPointsWindow = new ASCreditInsufficientPointsWindow(context, "gen_effect");
                    EventDispatcher.getInstance().post(MessageIds.CREDIT_INSUFFICIENT, 0, 0, aSCreditInsufficientPointsWindow);
                }
            }
            this.picView.dialogLayer.dismiss();
            return;
        }
        // This is reached only when the first flag is false: the dialog layer stays open and a
        // request-failed toast is shown.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ai_studio_request_fail), 0);
    }
}
