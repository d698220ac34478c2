package com.uc.picturemode.pictureviewer.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Event adapter of PictureRecycleGallery: hands the gallery's layout, touch and visibility events
 * to a GalleryEventListener (the gesture auto player) under the listener's names. onLayout and
 * onVisibilityChanged return true when the gallery should skip its own handling.
 */
public class GalleryEventAdapter implements PictureRecycleGallery.EventAdapter {

    final PictureRecycleGallery.GalleryEventListener listener;

    /** The listener when it is also a player, else null. */
    PictureAutoPlayerBase.Player autoPlayer;

    public GalleryEventAdapter(PictureRecycleGallery.GalleryEventListener listener) {
        this.listener = listener;
        if (listener instanceof PictureAutoPlayerBase.Player) {
            this.autoPlayer = (PictureAutoPlayerBase.Player) listener;
        }
    }

    public boolean onLayout(boolean changed, int left, int top, int right, int bottom) {
        return this.listener != null && this.listener.allowScroll(changed, left, top, right, bottom);
    }

    public boolean onDown(MotionEvent event) {
        return this.listener != null && this.listener.onTouchDown(event);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return this.listener != null && this.listener.onTouchMove(e1, e2, distanceX, distanceY);
    }

    public boolean onUp(MotionEvent event) {
        return this.listener != null && this.listener.onTouchUp(event);
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return this.listener != null && this.listener.onTouchEnd(event);
    }

    public boolean onVisibilityChanged(View changedView, int visibility) {
        return this.listener != null && this.listener.canScrollChild(changedView, visibility);
    }
}
