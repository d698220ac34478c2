/*
 * Continues the print flow once the login outcome is known. On login it starts Taobao binding with
 * a CloudPrintManagerImpl$3 that carries the manager, the trace, the callback and the source. If
 * login failed, it reports result -1 not_login.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.certificate.taobaoprint.binder.TaoBaoBinder;

import printing.PrintCallback;
import printing.PrintResult2;
import printing.ResourceInfo;

public final class LoginResultCallback implements ValueCallback {
    public final CloudPrintManagerImpl cloudPrintManager;
    public final PrintCallback callback;
    public final PrintTask trace;
    public final ResourceInfo source;

    public LoginResultCallback(CloudPrintManagerImpl cloudPrintManager, PrintTask trace, PrintCallback callback, ResourceInfo resourceInfo) {
        this.cloudPrintManager = cloudPrintManager;
        this.trace = trace;
        this.callback = callback;
        this.source = resourceInfo;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean isLogged = (Boolean) obj;
        CloudPrintManagerImpl manager = this.cloudPrintManager;
        // Fails fast with NullPointerException if the manager is null.
        manager.getClass();
        // Identity comparison with Boolean.TRUE. The callers pass the literal true, which
        // autoboxes to Boolean.TRUE.
        if (isLogged == Boolean.TRUE) {
            PrintTask task = this.trace;
            TaoBaoBinder.bind(task.getContext(), new CloudPrintManagerImpl$3(manager, task, this.callback, this.source));
        } else {
            this.callback.onResult(new PrintResult2(-1, "not_login"));
        }
    }
}
