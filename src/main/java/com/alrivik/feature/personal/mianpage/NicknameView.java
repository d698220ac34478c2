/*
 * Contract for a nickname page: check input through a callback, switch editing on or off, and
 * display a nickname.
 */
package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import presenter.BasePresenter;

public interface NicknameView extends BasePresenter {
    void checkNickname(ValueCallback<String> callback);

    void setEditable(boolean editable);
    
    void setNickname(String nickname);
}
