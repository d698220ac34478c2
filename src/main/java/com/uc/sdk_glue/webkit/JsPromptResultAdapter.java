/*
 * Lets the app answer a JavaScript prompt by writing the outcome into a shared JsDialogState and
 * then calling complete(), which hands the state back to the engine. Each method sets its fields
 * before complete(), so the finished state already carries the answer. With a null state every
 * method does nothing.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.JsDialogState;
import com.uc.webview.export.JsPromptResult;

public final class JsPromptResultAdapter implements JsPromptResult {
    public final JsDialogState dialogState;

    public JsPromptResultAdapter(JsDialogState jsDialogState) {
        this.dialogState = jsDialogState;
    }

    @Override // com.uc.webview.export.JsPromptResult
    public final void cancel() {
        if (this.dialogState != null) {
            this.dialogState.confirmed = false;
            this.dialogState.complete();
        }
    }

    @Override // com.uc.webview.export.JsPromptResult
    public final void confirm() {
        if (this.dialogState != null) {
            this.dialogState.confirmed = true;
            this.dialogState.complete();
        }
    }

    @Override // com.uc.webview.export.JsPromptResult
    public final void confirm(String str) {
        if (this.dialogState != null) {
            // cancel() and the no-argument confirm() leave input untouched; only this overload
            // stores the entered text.
            this.dialogState.input = str;
            this.dialogState.confirmed = true;
            this.dialogState.complete();
        }
    }
}
