package com.bririlin.publish.business;

import android.view.View;

/**
 * Panel clicks open the vote editor.
 */
class PanelClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    PanelClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        QKPublishWindow.openVoteEditor(this.window);
    }
}
