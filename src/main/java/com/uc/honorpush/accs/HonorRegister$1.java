/*
 * Fetches the Honor push token on a new background thread and reports the outcome. A non-empty
 * token is reported to NotifManager and to PelneLinManager, and then the optional callback gets
 * onSuccess. An empty token leads to onFailure. Any exception is logged with its ApiException
 * error code, or -1 for other types, and is then passed to onFailure as the exception's text.
 * HonorRegister posts this Runnable to the main looper, so the outer run executes on the main
 * thread and only starts the worker.
 */
package com.uc.honorpush.accs;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.push.sdk.HonorInstanceId;
import com.hihonor.push.sdk.common.data.ApiException;
import com.taobao.agoo.ICallback;
import com.uc.pushbase.ShellLog;

import pelnelin.PelneLinManager;

import org.android.agoo.control.NotifManager;

final class HonorRegister$1 implements Runnable {
    final Application application;

    final ICallback callback;

    HonorRegister$1(Application application, ICallback callback) {
        this.application = application;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The token call and the reporting run on this thread, not on the main-looper thread that
        // invoked the outer run.
        new Thread() {
            @Override
            public void run() {
                try {
                    String token = HonorInstanceId.getInstance(application.getApplicationContext()).getPushToken();
                    // An empty or null token counts as failure and reaches onFailure with "token
                    // is empty", with nothing reported.
                    if (!TextUtils.isEmpty(token)) {
                        Context context = application;
                        // 上报token
                        if (!TextUtils.isEmpty(token) && context != null) {
                            NotifManager manager = new NotifManager();
                            // Each success builds and initialises a new NotifManager from the
                            // application context before it reports the token.
                            manager.init(context.getApplicationContext());
                            manager.reportThirdPushToken(token, "HONOR_TOKEN");
                            PelneLinManager.getInstance().reportToken(token, "honor");
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure("get token failed", "token is empty");
                        }
                    }
                } catch (Exception e) {
                    // Stays -1 unless the exception is the SDK's ApiException, so other errors log
                    // code=-1.
                    int code = -1;
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        code = apiException.getErrorCode();
                    }
                    ShellLog.log("HonorRegister", "get token failed -> code=" + code + " e=" + e);
                    if (callback != null) {
                        callback.onFailure("get token failed", e.toString());
                    }
                }
            }
        }.start();
    }
}
