/*
 * Forwards a single Boolean result to CyleRioExportHelper.finishExportCheck, together with the
 * helper, the results array and the final callback it was built with.
 */
package com.alrivik.feature.study.edit.export;

import android.webkit.ValueCallback;

public final class BooleanResultCallback implements ValueCallback {
    public final CyleRioExportHelper this$0;
    public final boolean[] val$results;
    public final ValueCallback val$callback;

    public BooleanResultCallback(CyleRioExportHelper cyleRioExportHelper, boolean[] zArr, ValueCallback valueCallback) {
        this.this$0 = cyleRioExportHelper;
        this.val$results = zArr;
        this.val$callback = valueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value is cast to Boolean, so any other type throws ClassCastException here.
        CyleRioExportHelper.finishExportCheck(this.this$0, this.val$results, this.val$callback, (Boolean) obj);
    }
}
