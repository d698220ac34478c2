package com.alrivik.feature.study.edit.sign.edit;

import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

/**
 * View side of sign editing. commit reports its outcome through the boolean callback.
 */
public interface SignEditPanel {

    void commitSignEdit(@NonNull ValueCallback<Boolean> callback);

    /**
     * The windows' name for commitSignEdit: the edit is committed and the callback is told once
     * the sign result is ready.
     */
    default void observeResultReady(@NonNull ValueCallback<Boolean> callback) {
        commitSignEdit(callback);
    }

    View getView();

    int getFirstVisibleItem();

    void reset();

    void destroy();

    void setSignListener(SignEditOperateView.SignListener signListener);
}
