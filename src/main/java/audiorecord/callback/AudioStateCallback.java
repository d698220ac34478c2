/*
 * Callback contract reporting each change between two non-null AudioRecordState values, old first,
 * then new.
 */
package audiorecord.callback;

import com.alrivik.webcore.audio.recorder.entity.AudioRecordState;

import org.jetbrains.annotations.NotNull;

public interface AudioStateCallback {

    void onStateChanged(@NotNull AudioRecordState oldState, @NotNull AudioRecordState newState);

}
