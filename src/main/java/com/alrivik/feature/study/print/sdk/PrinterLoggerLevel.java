/*
 * Log levels for the printer SDK, ordered from 1 for verbose to 5 for error, so a larger number
 * means a more severe message.
 */
package com.alrivik.feature.study.print.sdk;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        PrinterLoggerLevel.VERBOSE, PrinterLoggerLevel.DEBUG, PrinterLoggerLevel.INFO,
        PrinterLoggerLevel.WARN, PrinterLoggerLevel.ERROR
})
@Retention(RetentionPolicy.SOURCE)
public @interface PrinterLoggerLevel {
    int VERBOSE = 1;
    int DEBUG = 2;
    int INFO = 3;
    int WARN = 4;
    int ERROR = 5;
}
