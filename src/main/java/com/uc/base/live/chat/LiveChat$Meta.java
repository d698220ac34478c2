package com.uc.base.live.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Read-only view of one chat event's metadata; only the id is guaranteed non-null.
 */
public interface LiveChat$Meta {
    @Nullable
    String getCid();

    @Nullable
    JSONObject getData();

    @Nullable
    String getExtra();

    @NonNull
    String getId();

    @LiveChatStatus
    int getStatus();

    @Nullable
    String getType();

    long getTime();
}
