/*
 * Receives the entered nickname and, when it is non-empty, posts a task that passes it to
 * NickNamePresenter.updateWindowNickname for the bound presenter.
 */
package com.alrivik.feature.personal.mianpage;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class NicknameInputCallback implements ValueCallback {
    public final NickNamePresenter presenter;

    public NicknameInputCallback(NickNamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String nickname = (String) obj;
        NickNamePresenter presenter = this.presenter;
        // Null or empty input is dropped, so updateWindowNickname is not called.
        if (!TextUtils.isEmpty(nickname)) {
            ThreadManager.post(() -> {
                NickNamePresenter.updateWindowNickname(presenter, nickname);
            });
        }
    }
}
