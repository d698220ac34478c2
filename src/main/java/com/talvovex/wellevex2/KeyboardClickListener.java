/*
 * Throttled click handler that asks the panel layer to apply an edit state when a tap arrives.
 */
package com.talvovex.wellevex2;

import android.view.View;

import app.ui.widget.ThrottledClickListener;
import com.talvovex.input.InputUtils;

class KeyboardClickListener extends ThrottledClickListener {

    final WelleVex2PanelLayer panelLayer;

    KeyboardClickListener(WelleVex2PanelLayer panelLayer) {
        super();
        this.panelLayer = panelLayer;
    }

    @Override
    public void onThrottledClick(View view) {
        // Acts when the keyboard is already shown, or when the current panel mode does not use the
        // hide-keyboard style. Otherwise the tap is ignored.
        if (InputUtils.isKeyboardShown() || !this.panelLayer.getOpenParams().getPanelMode().getHideKeyboardStyle()) {
            WelleVex2PanelLayer.applyEditState(this.panelLayer, false, false, true);
        }
    }
}
