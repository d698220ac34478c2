/*
 * Forwards each engine record-state change for one AiLiveChatClient to the shared dispatcher as a
 * camera state change, passing the state's getState() value unchanged along with the client.
 */
package com.alrivik.feature.livechat;

import androidx.annotation.NonNull;

import app.livechat.artc.EngineStateCallback;
import com.alrivik.feature.livechat.artc.AiLiveVideoRecordState;

class RecordStateCallback implements EngineStateCallback {

    final AiLiveChatClient client;

    RecordStateCallback(AiLiveChatClient client) {
        this.client = client;
    }

    @Override
    public void onRecordStateChanged(@NonNull AiLiveVideoRecordState state) {
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioCameraStateChange(client, state.getState());
    }
}
