/*
 * Click listener that runs a stored no-argument Kotlin action whenever the view is clicked.
 */
package com.alrivik.feature.video.player.view.subtitleai;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class InvokeOnClickListener implements View.OnClickListener {
    public final Function0 $action;

    public InvokeOnClickListener(Function0 function0) {
        this.$action = function0;
    }

    @Override
    public final void onClick(View v) {
        int i = VideoSubtitlePanelAiItemView.INITIAL_VALUE;
        Function0 action = this.$action;
        // A null action is accepted, and the click is then ignored instead of throwing.
        if (action != null) {
            action.invoke();
        }
    }
}
