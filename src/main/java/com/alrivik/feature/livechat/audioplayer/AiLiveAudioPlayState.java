/*
 * Play states of the audio player; AiLiveChatDispatcher sends their ordinals, so idle is 0 through
 * destroy 4, and reordering changes the values sent.
 */
package com.alrivik.feature.livechat.audioplayer;

public enum AiLiveAudioPlayState {
    idle,buffering,playing,pause,destroy
}
