/*
 * Receives the random nickname fetched in NicknameEditPresenter.attachWindow for a new account. A
 * non-empty value is posted to the UI thread, where showNickname writes it into the bound window;
 * null or empty values are ignored.
 */
package app.aistudio.settings;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

public final class NicknameFetchCallback implements ValueCallback {
    public final NicknameEditPresenter presenter;

    public NicknameFetchCallback(NicknameEditPresenter nicknameEditPresenter) {
        this.presenter = nicknameEditPresenter;
    }

    @Override
    public final void onReceiveValue(Object result) {
        String nickname = (String) result;
        NicknameEditPresenter nicknameEditPresenter = this.presenter;
        // A null presenter throws NullPointerException here, before the value is checked.
        nicknameEditPresenter.getClass();
        if (!TextUtils.isEmpty(nickname)) {
            ThreadManager.runOnUiThread(() -> NicknameEditPresenter.showNickname(nicknameEditPresenter, nickname));
        }
    }
}
