/*
 * Receives a request message and its response, either of which may be null.
 */
package com.alrivik.feature.video;

import org.jetbrains.annotations.Nullable;

import util.pool2.MessageData;

public interface MessageCallback {

    void onRequest(@Nullable MessageData message);

    void onResponse(@Nullable MessageData response);

}
