package com.uc.wamafeature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrivik.feature.wama.callback.InitCallback2;
import com.uc.sdk.ulog.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * The data SDK finished starting ("com.tmall.android.dai.intent.action.INITIALIZE_COMPLETE"): the
 * engine counts as ready, the start-up time is kept, and every ready callback is told. Callbacks stay
 * registered; they remove themselves when they want to.
 */
final class FrontEndSmartHelper$16 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EndSmartHelper.setInitTime(System.currentTimeMillis() - EndSmartHelper.getStartTime());
        EndSmartHelper.setReady(true);
        ULog.i("EndSmartHelper", "engine ready, init cost " + EndSmartHelper.getInitTime());
        List<Object> callbacks = new ArrayList<>(EndSmartHelper.getReadyCallbacks());
        for (Object callback : callbacks) {
            if (callback != null) {
                ((InitCallback2) callback).onSuccess();
            }
        }
    }
}
