package com.uc.base.live.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.json.JSONObject;

/**
 * Groups the nested types that callers name as LiveChat.*.
 */
public final class LiveChat {

    /**
     * Read-only view of one chat event's metadata; only the id is guaranteed non-null.
     */
    public interface Meta {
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

    /**
     * Stage of a chat event as the native session reports it (codes 1 to 4, in this order).
     */
    public enum Status {
        START,
        DELTA,
        DELETE,
        END
    }
}
