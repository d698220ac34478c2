/*
 * Answers a JavaScript dialog that needs only a yes or no. cancel and confirm set the confirmed
 * flag on the shared JsDialogState and then call complete(), and both do nothing when the state is
 * null.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.JsDialogState;
import com.uc.webview.export.JsResult;

public final class JsResultAdapter implements JsResult {
    public final JsDialogState dialogState;

    public JsResultAdapter(JsDialogState jsDialogState) {
        this.dialogState = jsDialogState;
    }

    @Override // com.uc.webview.export.JsResult
    public final void cancel() {
        if (this.dialogState != null) {
            this.dialogState.confirmed = false;
            this.dialogState.complete();
        }
    }

    @Override // com.uc.webview.export.JsResult
    public final void confirm() {
        if (this.dialogState != null) {
            this.dialogState.confirmed = true;
            this.dialogState.complete();
        }
    }
}
