package com.alrivik.feature.m3u8tomp4.util;

import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;

/**
 * The result of one m3u8 to mp4 conversion, by its task: started, finished, or failed with the
 * converter's error code and message (M3U8ConvertHelper.ConvertCallback.onError).
 */
public interface IConvertCallback {
    void onStart(ConvertTask convertTask);

    void onSuccess(ConvertTask convertTask);

    void onFailed(ConvertTask convertTask, int errorType, String errorCode, Throwable exception);
}
