/*
 * Log sink contract. Levels are ints from 0 (debug) to 3 (error) that rise with severity, and a
 * second print overload carries an optional Throwable.
 */
package com.uc.compass.export.module;

import androidx.annotation.Nullable;

import com.uc.compass.export.annotation.Api;

/**
 * 日志模块，若业务侧需要重定向日志，请实现该接口
 */
@Api
public interface ILogHandler extends IModuleService {

    int LEVEL_DEBUG = 0;
    int LEVEL_INFO = 1;
    int LEVEL_WARN = 2;
    int LEVEL_ERROR = 3;

    void print(int level, String tag, String message);

    void print(int level, String tag, String message, @Nullable Throwable throwable);

}
