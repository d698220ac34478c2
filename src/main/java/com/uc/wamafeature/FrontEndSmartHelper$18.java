package com.uc.wamafeature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

/**
 * A compute run of the data SDK finished ("com.tmall.android.dai.intent.action.COMPUTE_COMPLETE"):
 * the model's result listeners hear whether it succeeded and its output map.
 */
final class FrontEndSmartHelper$18 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String modelName = intent.getStringExtra("modelName");
        boolean success = intent.getBooleanExtra("success", false);
        Serializable output = intent.getSerializableExtra("output");
        EndSmartHelper.dispatchResult(modelName, success, output instanceof Map ? (Map) output : null);
    }
}
