/*
 * Bridges the RTC join-channel result back to one AiLiveChatClient. A failure is turned into a
 * LiveChat.Meta and reported through client.onError. A success is logged with its elapsed time
 * before the supplied Runnable runs.
 */
package com.alrivik.feature.livechat;

import androidx.annotation.NonNull;

import com.uc.base.live.chat.LiveChat;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.livechat.artc.AILiveRtcJoinChannelCallback;

import org.json.JSONObject;

class JoinChannelCallback implements AILiveRtcJoinChannelCallback {

    final AiLiveChatClient client;
    final Runnable onSuccess;

    JoinChannelCallback(AiLiveChatClient client, Runnable onSuccess) {
        this.client = client;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onJoinChannelFailure(final int status, @NonNull final String extra) {
        // Only status and extra carry the failure: type, cid and id are empty, time is 0 and data
        // is null, so onError handlers get nothing else from this meta.
        LiveChat.Meta meta = new LiveChat.Meta() {
            @Override
            public String getType() {
                return "";
            }

            @Override
            public String getCid() {
                return "";
            }

            @Override
            public String getId() {
                return "";
            }

            @Override
            public long getTime() {
                return 0;
            }

            @Override
            public int getStatus() {
                return status;
            }

            @Override
            public String getExtra() {
                return extra;
            }

            @Override
            public JSONObject getData() {
                return null;
            }
        };
        client.onError(meta);
    }

    @Override
    public void onJoinChannelSuccess() {
        // Logs the milliseconds elapsed since the client's last recorded event time. onSuccess is
        // then called without a null check, so it must be non-null.
        ULog.i("AiLiveChatClient", "onJoinChannelSuccess cost=" + (System.currentTimeMillis() - AiLiveChatClient.getLastEventTime(client)));
        onSuccess.run();
    }

}
