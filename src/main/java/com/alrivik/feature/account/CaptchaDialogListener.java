package com.alrivik.feature.account;

import android.content.Context;
import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.PromptDialog;

/**
 * The captcha dialog's answer: a confirmed captcha retries the credential login with the captcha
 * text as verify code; a cancel closes the dialog and reports FALSE.
 */
class CaptchaDialogListener implements PromptDialog.CaptchaListener {
    private final AccountManager manager;
    private final PromptDialog dialog;
    private final ValueCallback<Boolean> callback;
    private final Context context;

    CaptchaDialogListener(AccountManager manager, PromptDialog dialog, ValueCallback<Boolean> callback, Context context) {
        this.manager = manager;
        this.dialog = dialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onCaptchaConfirm(PromptDialog dialog, String account, String captchaText, String ccid) {
        dialog.dismiss();
        AccountManager.loginWithCredentials(manager, context, account, "", captchaText, callback);
    }

    @Override
    public void onCaptchaCancel(PromptDialog dialog) {
        dialog.dismiss();
        if (callback != null) {
            callback.onReceiveValue(Boolean.FALSE);
        }
    }
}
