/*
 * Receives a file name and resolves it through resolveCacheText. If the path is empty, it reports
 * Boolean.FALSE to the callback at once on the calling thread. Otherwise it runs the presenter's
 * addSignFromImage on a ThreadManager worker and passes the same callback, which then gets the
 * result from that worker.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.text.TextUtils;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.ucweb.common.util.thread.ThreadManager;

public final class SignTextValidator implements ValueCallback2 {
    public final SignEditWindowPresenter presenter;
    public final ValueCallback2 callback;

    public SignTextValidator(SignEditWindowPresenter signEditWindowPresenter, ValueCallback2 valueCallback2) {
        this.presenter = signEditWindowPresenter;
        this.callback = valueCallback2;
    }

    @Override
    public final void onReceiveValue(Object filename) {
        // Copied into locals so the lambda below captures them.
        SignEditWindowPresenter window = this.presenter;
        ValueCallback2 callback = this.callback;
        // A value that is not a String fails this cast with ClassCastException; a null value
        // passes the cast.
        String str = (String) filename;
        String filePath = CyleRioUtils.resolveCacheText(str);
        if (TextUtils.isEmpty(filePath)) {
            callback.onReceiveValue(Boolean.FALSE);
            return;
        }
        ThreadManager.execute(() -> SignEditWindowPresenter.addSignFromImage(window, filePath, callback));
    }
}
