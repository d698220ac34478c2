package com.alrivik.feature.livechat.artc;

import android.content.Context;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * RTC engine of the live chat, implemented by the "artcsdk" split module (loaded through
 * ArtcModuleLoader). Camera frames and recorded audio are pushed in, and the local video and
 * microphone are switched on or off per call.
 */
public interface IAliRtcEngine {

    void init(@NonNull Context context, @NonNull AILiveArtcVideoPelreTo pelreTo);

    void joinChannel(@NonNull String token, @NonNull String channelId, @NonNull AILiveRtcJoinChannelCallback joinChannelCallback);

    void pushVideo(@Nullable Image image, int position);

    void pushAudio(@NonNull byte[] audioBytes);

    void enablePublishLocalVideo(boolean enable);

    void switchMicrophone(boolean enable);

    void release();
}
