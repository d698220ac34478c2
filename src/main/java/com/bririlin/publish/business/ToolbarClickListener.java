/*
 * Opens the planet detail page on click, but only while the planet chip's alpha is above zero; at
 * alpha 0 the click is ignored.
 */
package com.bririlin.publish.business;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    ToolbarClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        
        if (QKPublishWindow.getPlanetChip(this.window).getAlpha() > 0.0f) {
            
            QKPublishWindow.openPlanetDetail(this.window);
        }
    }
}
