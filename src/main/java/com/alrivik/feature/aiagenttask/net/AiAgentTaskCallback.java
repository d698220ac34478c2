package com.alrivik.feature.aiagenttask.net;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * AI任务模块统一网络回调接口
 */
public interface AiAgentTaskCallback<T extends BaseAiAgentTaskData> {

    /**
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void onError(int errorCode, @Nullable String message);

    /**
     * 接口成功，result不能为空
     */
    void onSuccess(@NotNull T result);
}
