package com.alrivik.feature.livechat.artc;

import androidx.annotation.NonNull;

/**
 * Result of IAliRtcEngine.joinChannel: success, or a failure status with the engine's message.
 */
public interface AILiveRtcJoinChannelCallback {

    void onJoinChannelSuccess();

    void onJoinChannelFailure(int status, @NonNull String extra);
}
