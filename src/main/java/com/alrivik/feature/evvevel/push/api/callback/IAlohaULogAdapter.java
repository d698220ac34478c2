/*
 * Sends tagged log lines to the host and triggers log uploads.
 */
package com.alrivik.feature.evvevel.push.api.callback;

public interface IAlohaULogAdapter {
    int DEBUG_LEVEL = 0;
    /**
     * 1 << 0 is 1, so debug is level 0 and error is level 1.
     */
    int ERROR_LEVEL = 1 << 0;
    /** 日志打印*/
    void log(String tag, int level, String text);

    /** 日志上传*/
    void upload(String bizName, String toast);
}
