package com.uc.sdk_glue.extension;

import com.uc.proc.ProcEventListener;

/**
 * Sends Ajax page-view counts to the statistic listener when one is registered.
 */
public final class AjaxPvReporter implements ProcEventHandler {

    /** The engine library of a child process crashed: the dump is logged, as the process is given up. */
    public static void onDisableProcess(final String dump) {
        android.util.Log.w("AjaxPvReporter", "process library crashed: " + dump);
    }

    @Override
    public final void reportAjaxPv(final int statusCode, final int countOfRequest) {
        // Reports are dropped silently while no listener is set.
        if (CoreSdkBridge.getStatisticListener() == null) {
            return;
        }
        // The payload is an array holding one inner pair of status code and request count.
        CoreSdkBridge.getStatisticListener().notifyStatics("Ajax_Pv_Key", new Object[]{
                new Object[]{statusCode, countOfRequest},
        });
    }
}
