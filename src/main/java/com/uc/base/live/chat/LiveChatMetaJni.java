/*
 * Holds the metadata of one chat event, built by native code through create; the LiveChat.Meta
 * getters return the stored fields. The data string is parsed into a JSONObject once, in the
 * constructor, and the status stays a raw LiveChatStatus int.
 */
package com.uc.base.live.chat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import unet.org.chromium.base.annotations.CalledByNative;
import unet.org.chromium.base.annotations.JNINamespace;

@JNINamespace("unet")
public class LiveChatMetaJni implements LiveChat.Meta {
    String id;
    String type;
    String cid;
    long time;
    /**
     * One of the LiveChatStatus codes 1 to 4, kept as an int rather than converted to
     * LiveChat.Status.
     */
    @LiveChatStatus
    int status;

    String extra;
    JSONObject data;

    @CalledByNative
    @NonNull
    static LiveChatMetaJni create(
            @NonNull String id,
            @Nullable String type,
            @Nullable String cid,
            long time,
            @LiveChatStatus int status,
            @Nullable String extra,
            @Nullable String data) {
        return new LiveChatMetaJni(id, type, cid, time, status, extra, data);
    }


    LiveChatMetaJni(@NonNull String id,
                    @Nullable String type,
                    @Nullable String cid,
                    long time,
                    @LiveChatStatus int status,
                    @Nullable String extra,
                    @Nullable String data) {
        this.id = id;
        this.type = type;
        this.cid = cid;
        this.time = time;
        this.status = status;
        this.extra = extra;
        // If the JSONObject constructor throws for the given text, for example malformed JSON,
        // data is set to null instead of failing construction. getData can therefore return null
        // even when native code passed a string.
        try {
            this.data = new JSONObject(data);
        } catch (Exception ignored) {
            this.data = null;
        }
    }

    @Override
    @Nullable
    public String getExtra() {
        return extra;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public @Nullable String getCid() {
        return cid;
    }

    @Override
    @Nullable
    public JSONObject getData() {
        return data;
    }

    @Override
    @NonNull
    public String getId() {
        return id;
    }

    @Override
    @LiveChatStatus
    public int getStatus() {
        return status;
    }

    @Override
    @Nullable
    public String getType() {
        return type;
    }
}
