package com.ralbetor.print.inter;

import androidx.annotation.Nullable;

/**
 *  打印图片回调
 */
public interface IPrintBitmapProgress {
    /**
     * Error passed to onError. The exception that goes with it may be null.
     */
    enum PRINT_ERROR{
        NOT_CONNECT,
        NOT_INIT,
        PARAM_ERROR,
        UNKNOWN
    }

    /**
     *  进度回调
     * @param progress
     */
    void onProgress(int progress);

    /**
     * 完成回调
     */
    void onComplete();

    /**
     *  失败回调
     * @param error 错误码
     */
    void onError(PRINT_ERROR error, @Nullable Exception ex);
}
