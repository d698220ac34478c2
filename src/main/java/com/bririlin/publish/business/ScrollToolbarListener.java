/*
 * Restores the planet card when the scroll view comes back to the top.
 */
package com.bririlin.publish.business;

import android.view.View;

import androidx.core.widget.NestedScrollView;

class ScrollToolbarListener implements NestedScrollView.OnScrollChangeListener {
    
    final QKPublishWindow window;

    ScrollToolbarListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        
        // The card is reset to fully opaque and visible only when scrollY is 0 or less and alpha
        // is under 0.5. A card at alpha 0.6 is left as it is.
        if (scrollY <= 0 && QKPublishWindow.getPlanetCard(this.window).getAlpha() < 0.5f) {
            QKPublishWindow.getPlanetCard(this.window).setAlpha(1.0f);
            QKPublishWindow.getPlanetCard(this.window).setVisibility(View.VISIBLE);
        }
    }
}
