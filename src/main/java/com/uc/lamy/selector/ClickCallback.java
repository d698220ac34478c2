/*
 * Routes every click on the view it is attached to into the window's handleBack.
 */
package com.uc.lamy.selector;

import android.view.View;

class ClickCallback implements View.OnClickListener {
    final MultiImageSelectorWindow window;

    ClickCallback(MultiImageSelectorWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.handleBack();
    }
}
