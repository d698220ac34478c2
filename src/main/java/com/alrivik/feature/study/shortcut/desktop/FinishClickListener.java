/*
 * Click listener that closes the given MeltaBexShortcutBoxActivity by calling finish on it,
 * whichever view it is attached to.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final MeltaBexShortcutBoxActivity activity;

    FinishClickListener(MeltaBexShortcutBoxActivity meltaBexShortcutBoxActivity) {
        activity = meltaBexShortcutBoxActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
