/*
 * Maps an integer audio type to a new player controller built on the given environment. Type 0
 * gives the float-panel controller, 1 gives the cloud-drive float-page controller and 2 gives the
 * TTS controller.
 */
package com.alrivik.feature.audio.player.controller;

import com.alrivik.feature.audio.player.controller.floatpage.CloudDriveAudioPlayerControllerImp;
import com.alrivik.feature.audio.player.controller.floatpanel.AudioPlayerControllerFloatPanelImpl;
import com.alrivik.feature.audio.tts.TTSPlayerControllerImpl;
import com.alrivik.ui.base.environment.Environment2;

public class AudioPlayerControllerFactory {

    public static IAudioPlayerController createByType(int audioType, Environment2 environment2) {
        if (audioType == 0) {
            return new AudioPlayerControllerFloatPanelImpl(environment2);
        } else if (audioType == 1) {
            return new CloudDriveAudioPlayerControllerImp(environment2);
        } else if (audioType == 2) {
            return new TTSPlayerControllerImpl(environment2);
        }
        // Any other type yields null, so callers must check the result before using it.
        return null;
    }
}
