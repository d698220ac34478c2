package com.alrivik.feature.study.print.sdk;

/**
 * Log sink handed to the printer SDK module through {@link IPrinterSdkModule#setLogger}; the level
 * that is logged is set apart with {@link IPrinterSdkModule#setLoggerLevel} ({@link PrinterLoggerLevel}).
 * The app calls nothing on it itself.
 */
public interface IPrinterLogger {
}
