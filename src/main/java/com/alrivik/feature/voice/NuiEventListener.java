package com.alrivik.feature.voice;

/**
 * Hears a speech engine model's session (the in-app ASR model, app.voice.QuarkAsrModel): partial and
 * final recognised text, errors and the input volume. Every call but the volume names the session tag
 * and the round the event belongs to.
 */
public interface NuiEventListener {
    /** Recognised text so far; finish marks the final text of the round. */
    void onNuiFinish(boolean finish, String text, int resultCode, String tag, String roundId);

    void onNuiError(String tag, int errorCode, String roundId);

    void onVolumeChanged(float volume);
}
