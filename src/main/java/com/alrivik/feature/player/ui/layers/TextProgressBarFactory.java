/*
 * Builds a fresh TextProgressBar from the stored Context each time invoke is called; the Context
 * is the only state it keeps.
 */
package com.alrivik.feature.player.ui.layers;

import android.content.Context;

import com.alrivik.feature.video.player.view.TextProgressBar;

import kotlin.jvm.functions.Function0;

public final class TextProgressBarFactory implements Function0 {
    public final Context context;

    public TextProgressBarFactory(Context context) {
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return new TextProgressBar(this.context);
    }
}
