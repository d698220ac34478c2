/*
 * Supplies a new AudioManipulatorView built from the stored Context each time invoke runs; nothing
 * is cached, so every call gives a separate view.
 */
package com.alrivik.feature.player.ui.floatmanipulator;

import android.content.Context;

import com.alrivik.feature.video.player.manipulator.audiomanipulator.AudioManipulatorView;

import kotlin.jvm.functions.Function0;

public final class AudioManipulatorViewFactory implements Function0 {
    public final Context context;

    public AudioManipulatorViewFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new AudioManipulatorView(this.context);
    }
}
