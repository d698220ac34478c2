/*
 * Applies visibility events from a crop window to that window's magnify layout, which it reaches
 * through the static AbsImageCropWindow.getMagnifyLayout. Showing makes the layout visible. Hiding
 * first lets the window finish its drag and then takes the layout out of layout with GONE. A
 * gravity change docks it at the start or the end of its parent.
 */
package com.alrivik.feature.study.edit.crop;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

class CropWindowVisibilityListener implements CropWindowVisibilityCallback {

    final AbsImageCropWindow window;

    CropWindowVisibilityListener(AbsImageCropWindow window) {
        this.window = window;
    }

    @Override
    public void onShow(boolean animated) {
        AbsImageCropWindow.getMagnifyLayout(this.window).setVisibility(View.VISIBLE);

    }

    @Override
    public void onHide(boolean animated, boolean end) {
        // onDragEnd runs before the layout is hidden and receives both flags unchanged.
        this.window.onDragEnd(animated, end);
        AbsImageCropWindow.getMagnifyLayout(this.window).setVisibility(View.GONE);
    }

    @Override
    public void onLayoutGravityChanged(boolean animated, boolean end) {
        // The cast needs the magnify layout to sit in a FrameLayout; any other parent's params
        // throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) AbsImageCropWindow.getMagnifyLayout(this.window).getLayoutParams();
        if (end) {
            params.gravity = Gravity.START;
        } else {
            params.gravity = Gravity.END;
        }

        // Setting the params again is what makes the view lay out anew; changing gravity on the
        // params object alone would not take effect until some other layout pass.
        AbsImageCropWindow.getMagnifyLayout(this.window).setLayoutParams(params);

        AbsImageCropWindow.getMagnifyLayout(this.window).invalidate();
    }
}
