/*
 * Receives a page's load events: start, response headers as a string map, finish, a loading flag
 * and extra string-keyed info.
 */
package com.uc.mirror.flutter;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface WebEventListener {
    void onPageStarted();

    void onHeadersReceived(@NotNull Map<String, String> result);

    void onPageFinished();

    void setLoading(boolean loading);

    void onExtraInfo(@NotNull Map<String, String> info);
}
