/*
 * Callback given to RetainDialogChecker.pullRetain; whatever Boolean it receives, including null,
 * it runs the member-query runnable, so the member check goes ahead whatever the retain outcome.
 */
package com.alrivik.feature.study.shareexport;

import android.webkit.ValueCallback;

class BaseExportHandler$3$2 implements ValueCallback<Boolean> {
    final BaseExportHandler$3 parent;
    final Runnable requestMemberRunnable;

    BaseExportHandler$3$2(BaseExportHandler$3 this$1, Runnable runnable) {
        this.parent = this$1;
        this.requestMemberRunnable = runnable;
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {
        requestMemberRunnable.run();
    }
}
