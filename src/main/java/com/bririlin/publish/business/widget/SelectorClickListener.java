/*
 * Click handler that forwards every click to the LamyImageSelectorView adapter's onResult2, with
 * code 1 and a null payload.
 */
package com.bririlin.publish.business.widget;

import android.view.View;

class SelectorClickListener implements View.OnClickListener {
    final LamyImageSelectorView.ImageSelectAdapter selector;

    SelectorClickListener(LamyImageSelectorView.ImageSelectAdapter s) {
        this.selector = s;
    }

    @Override
    public void onClick(View v) {
        this.selector.onResult2(1, null);
    }
}
