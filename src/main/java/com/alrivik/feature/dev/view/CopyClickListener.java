/*
 * Forwards a click on the copy button to the debug view's presenter onCopyClick, looking the
 * presenter up at click time.
 */
package com.alrivik.feature.dev.view;

import android.view.View;

class CopyClickListener implements View.OnClickListener {
    final DebugInfoView view;

    CopyClickListener(DebugInfoView debugInfoView) {
        view = debugInfoView;
    }

    @Override
    public void onClick(View v) {
        DebugInfoView.getPresenter(view).onCopyClick();
    }
}
