/*
 * Callback contract delivering a possibly null result string, an integer error code, and show and
 * dismiss notifications.
 */
package app.chat.core;

import org.jetbrains.annotations.Nullable;

/**
 * 回调接口：结果、错误、显示与关闭。
 */
public interface ChatCallback {
    void onResult(@Nullable String content);

    void onError(int code);

    void onShow();

    void onDismiss();

}
