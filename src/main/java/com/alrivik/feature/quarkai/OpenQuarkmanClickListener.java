/*
 * On a click of the open-chat entry, sets the view model's login-bind event to null for its
 * observers and posts a HomeChatClickStat to log the click.
 */
package com.alrivik.feature.quarkai;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import click.SafeClickListener;

class OpenQuarkmanClickListener extends SafeClickListener {
    final QuarkAiHomeWindow window;

    OpenQuarkmanClickListener(QuarkAiHomeWindow window) {
        this.window = window;
    }

    @Override
    protected void onSafeClick(View view) {
        QuarkAiHomeWindow.getViewModel(window).getLoginBindEvent().setValue(null);
        ThreadManager.post(new HomeChatClickStat());
    }
}
