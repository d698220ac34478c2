/*
 * Nickname page actions: fetch a suggested nickname through a callback, or submit a new one.
 */
package app.aistudio.settings;

import android.webkit.ValueCallback;

import presenter.BasePresenter;

public interface NicknameEditView extends BasePresenter {
    void requestNickname(ValueCallback<String> onResult);
    void submitNickname(String newNickname);
}
