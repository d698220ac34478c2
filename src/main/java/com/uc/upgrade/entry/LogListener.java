/*
 * Receives upgrade log messages and exceptions, each with a tag.
 */
package com.uc.upgrade.entry;

public interface LogListener {
    void logMessage(String tag, String info);

    void logException(String tag, Throwable throwable, String info);
}
