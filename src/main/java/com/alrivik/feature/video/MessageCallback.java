package com.alrivik.feature.video;

import org.jetbrains.annotations.Nullable;

import message.MessageData;

public interface MessageCallback {

    void onRequest(@Nullable MessageData message);

    void onResponse(@Nullable MessageData response);

}
