package app.livechat.artc;

import androidx.annotation.NonNull;

import com.alrivik.feature.livechat.artc.AiLiveVideoRecordState;

/**
 * Receives the camera state changes of a live chat video call (see CameraEmbedProvider).
 */
public interface EngineStateCallback {

    void onRecordStateChanged(@NonNull AiLiveVideoRecordState state);

    default void onStateChanged(@NonNull AiLiveVideoRecordState state) {
        onRecordStateChanged(state);
    }
}
