/*
 * Lists the int states an audio recording can report, checked by lint through IntDef at source
 * level only. The failure states are negative (error, permission dialog denied), and the lifecycle
 * states run from idle at 0 up to stop at 3.
 */
package com.alrivik.feature.livechat.recorder;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Keep
@IntDef(value = {
        AiLiveAudioRecordState.idle,
        AiLiveAudioRecordState.error,
        AiLiveAudioRecordState.recording,
        AiLiveAudioRecordState.paused,
        AiLiveAudioRecordState.stop,
        AiLiveAudioRecordState.permissionDialogDeny
})
public @interface AiLiveAudioRecordState {
    int idle = 0;
    int error = -1;
    int recording = 1;
    int paused = 2;
    int stop = 3;
    int permissionDialogDeny = -2;
}
