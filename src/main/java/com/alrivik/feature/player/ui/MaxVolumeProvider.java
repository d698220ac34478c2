/*
 * Reads the maximum volume index of the music stream through AudioManager and returns it boxed as
 * an Integer.
 */
package com.alrivik.feature.player.ui;

import android.content.Context;
import android.media.AudioManager;

import kotlin.jvm.functions.Function0;

public final class MaxVolumeProvider implements Function0 {
    public final Context context;

    public MaxVolumeProvider(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int initFlag = Manipulator.INIT_FLAG;
        Context context = this.context;
        int maxVolume = -1;
        try {
            // "audio" is Context.AUDIO_SERVICE and 3 is AudioManager.STREAM_MUSIC. Any exception,
            // including one from a null service, leaves the result at -1.
            maxVolume = ((AudioManager) context.getSystemService("audio")).getStreamMaxVolume(3);
        } catch (Exception e) {
        }
        return maxVolume;
    }
}
