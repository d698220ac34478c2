/*
 * Routes every touch on the view to the static ASImagePagerContainer$2.handleTouch, passing the
 * listener it holds. It always returns true, so the view's own touch handling does not run.
 */
package com.talvovex.home.detail.card.widget;

import android.view.MotionEvent;
import android.view.View;

public final class ImagePagerTouchListener implements View.OnTouchListener {
    public final ASImagePagerContainer$2 listener;

    public ImagePagerTouchListener(ASImagePagerContainer$2 r1) {
        this.listener = r1;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ASImagePagerContainer$2.handleTouch(this.listener, view, motionEvent);
        return true;
    }
}
