/*
 * Observes a third-party login and mobile-bind flow, logging each event and recording it in the
 * TraceContext params map under a key built from keyPrefix. The bind success, bind cancel, bind
 * failure and cancel events all release the login observer held in the first slot of the passed-in
 * array through TaoBaoBinder.releaseLogin. Only onCancel reports an outcome: it sends a failure
 * BindResult to resultCallback. A one-element flag array, also passed in, makes that report happen
 * at most once, and the creator can see the flag once it is set.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.personal.login.JaltaLorObserver;
import com.alrivik.feature.study.main.certificate.taobaoprint.TraceContext;

import common.DebugLog;

class ThirdPartyBindCallback implements JaltaLorObserver {
    final TraceContext printTask;
    final String keyPrefix;
    /**
     * Only slot 0 is read; it holds the observer handed to TaoBaoBinder.releaseLogin.
     */
    final JaltaLorObserver[] loginCallbacks;
    /**
     * Slot 0 becomes true once a result has been sent through resultCallback.
     */
    final boolean[] finishedFlags;
    final ValueCallback resultCallback;

    ThirdPartyBindCallback(TraceContext printTask, String keyPrefix, JaltaLorObserver[] loginCallbacks, boolean[] finishedFlags, ValueCallback resultCallback) {
        this.printTask = printTask;
        this.keyPrefix = keyPrefix;
        this.loginCallbacks = loginCallbacks;
        this.finishedFlags = finishedFlags;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(String from, boolean success) {
        // With keyPrefix "bind", this records "bind_login_onSuccess" = "1". Sibling events use the
        // same prefix with a different suffix.
        printTask.params.put(keyPrefix + "_login_onSuccess", "1");
        ULog.i("TaoBaoBinder", "bindThirdParty onSuccess " + from + " " + success);
    }

    @Override
    public void onBindMobileStart() {

    }

    @Override
    public void onBindMobileSuccess() {
        ULog.i("TaoBaoBinder", "bindThirdParty onBindMobileSuccess");
        printTask.params.put(keyPrefix + "_login_onBindSuccess", "1");
        TaoBaoBinder.releaseLogin(loginCallbacks[0]);
    }

    @Override
    public void onBindMobileCancel() {
        ULog.i("TaoBaoBinder", "bindThirdParty onBindMobileCancel");
        printTask.params.put(keyPrefix + "_login_onBindMobileCancel", "1");
        TaoBaoBinder.releaseLogin(loginCallbacks[0]);
    }

    @Override
    public void onBindMobileFailure() {
        ULog.i("TaoBaoBinder", "bindThirdParty onBindMobileFailure");
        printTask.params.put(keyPrefix + "_login_onBindFailure", "1");
        TaoBaoBinder.releaseLogin(loginCallbacks[0]);
    }

    @Override
    public void onCancel() {
        printTask.params.put(keyPrefix + "_login_onCancel", "1");
        TaoBaoBinder.releaseLogin(loginCallbacks[0]);
        ULog.i("TaoBaoBinder", "bindThirdParty onCancel");
        // A repeated cancel still records and releases, but it does not call resultCallback a
        // second time.
        if (finishedFlags[0]) {
            DebugLog.e("multi notify");
            return;
        }
        finishedFlags[0] = true;
        // 10001 is the code passed for a user cancel, with "onCancel" as its message.
        TaoBaoBinder.BindResult bindResult = TaoBaoBinder.BindResult.failure(
            10001, "onCancel");
        resultCallback.onReceiveValue(bindResult);
    }

    @Override
    public void onFailure(String msg) {
        // Unlike the other events, this one stores the failure message itself rather than "1".
        printTask.params.put(keyPrefix + "_login_onFailure", msg);
        ULog.e("TaoBaoBinder", "bindThirdParty onFailure " + msg);
    }
}
