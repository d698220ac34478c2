/*
 * Handles taps on the page switcher's left control. It reads the owning window's view model
 * through that window's static accessor and sends true on the guide event channel.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.view.View;

import gesture4.SafeClickListener;
import study.translate.outline.OutlineViewModel;

class LeftSwitchClickListener extends SafeClickListener {

    final TranslateOutlineResultWindow window;

    LeftSwitchClickListener(TranslateOutlineResultWindow window) {
        this.window = window;
    }

    @Override
    protected void onDebouncedClick(View view) {
        OutlineViewModel viewModel = TranslateOutlineResultWindow.getViewModel(window);
        viewModel.getGuideEvents().send(true);
    }
}
