package com.ali.money.shield.sdk.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 数据更新任务的结果回调（UpdateManager 下载并应用一种数据时通知）
 */
public interface UpdateListener {
    /**
     * 更新流程中的状态改变的通知
     *
     * @param state
     *            状态
     */
    void onStateChanged(UpdateWrapper.UpdateState state);

    /**
     * 更新成功
     *
     * @param message
     *            消息
     */
    void onSuccess(@NonNull String message);

    /**
     * 更新失败
     *
     * @param message
     *            错误消息
     * @param cause
     *            异常
     */
    void onFailure(@NonNull String message, @Nullable Throwable cause);
}
