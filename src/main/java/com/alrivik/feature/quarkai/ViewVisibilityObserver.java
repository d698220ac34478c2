/*
 * Observes the view model's enabled flag and shows the window's open-chat entry only when the
 * value is Boolean.TRUE. False or null sets it to GONE, which also frees its layout space. Each
 * delivery of true posts a chat-input display statistic.
 */
package com.alrivik.feature.quarkai;

import android.view.View;

import androidx.lifecycle.Observer;

import com.ucweb.common.util.thread.ThreadManager;

class ViewVisibilityObserver implements Observer {
    final QuarkAiHomeWindow window;

    ViewVisibilityObserver(QuarkAiHomeWindow window) {
        this.window = window;
    }

    @Override
    public void onChanged(Object o) {
        Boolean aBoolean = (Boolean) o;
        View openQuarkmanView = QuarkAiHomeWindow.getOpenQuarkmanView(window);
        int visibility = aBoolean == Boolean.TRUE ? View.VISIBLE : View.GONE;
        openQuarkmanView.setVisibility(visibility);
        if (aBoolean == Boolean.TRUE) {
            ThreadManager.post(new ChatInputDisplayStat());
        }
    }
}
