package com.uc.wamafeature;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uc.sdk.ulog.ULog;

/**
 * A vision task of the runtime failed ("com.taobao.mrt.cv_task_fail"): its result listeners hear a
 * failure with no result.
 */
final class FrontEndSmartHelper$17 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String taskName = intent != null ? intent.getStringExtra("taskName") : null;
        ULog.i("EndSmartHelper", "cv task fail " + taskName);
        EndSmartHelper.dispatchResult(taskName, false, null);
    }
}
