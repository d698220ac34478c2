package com.alrivik.visible;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc.channelsdk.activation.export.ActivationReferrerInfo;
import com.uc.channelsdk.activation.export.Bridge;

/**
 * Receives the store's install-referrer broadcast ("com.android.vending.INSTALL_REFERRER", registered
 * by ReferrerRegistrar) and hands its "referrer" extra to the channel SDK as the install referrer.
 */
public class PlayReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        ActivationReferrerInfo info = new ActivationReferrerInfo();
        info.setInstallReferrer(referrer);
        try {
            Bridge.getInstance().updateReferrerInfo(info);
        } catch (NullPointerException e) {
            // the channel SDK is not initialised in this process: nothing to hand it to
        }
    }
}
