package com.ali.money.shield.sdk.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * SDK内更新运行时状态的回调
 */

public interface UpdateCallback {
    /**
     * 更新流程中的消息
     *
     * @param message
     *            消息
     */
    void onMessage(@NonNull String message);

    /**
     * 更新流程中的状态改变的通知
     *
     * @param state
     *            状态
     */
    void onStateChanged(UpdateWrapper.UpdateState state);

    /**
     * 更新流程中的生成的异常错误
     *
     * @param message
     *            错误消息
     * @param cause
     *            异常
     */
    void onError(@NonNull String message, @Nullable Throwable cause);
}
