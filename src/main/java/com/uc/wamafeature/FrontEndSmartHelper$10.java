package com.uc.wamafeature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrivik.feature.wama.callback.ManifestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime's task manifest is ready ("com.taobao.mrt.cv_task_ready"): every waiting manifest
 * callback is told once, and callbacks added later run at once.
 */
final class FrontEndSmartHelper$10 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EndSmartHelper.setCallbacksFlushed(true);
        List pending = EndSmartHelper.getPendingCallbacks();
        List<Object> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (Object callback : callbacks) {
            if (callback != null) {
                ((ManifestCallback) callback).onReady();
            }
        }
    }
}
