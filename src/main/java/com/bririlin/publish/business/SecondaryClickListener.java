/*
 * Opens the planet detail page on click, without the chip alpha check that ToolbarClickListener
 * makes.
 */
package com.bririlin.publish.business;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    SecondaryClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        QKPublishWindow.openPlanetDetail(this.window);
    }
}
