package com.alrivik.feature.mellazo2.photoviewer.photoview;

import android.view.MotionEvent;

import gesture.PhotoViewListener;

/**
 * Gesture logic of a {@link PhotoView}: pinch zooms the picture (1x to 3x), a drag moves a zoomed
 * picture and, at 1x, is handed to the view's drag listener (drag down to leave); lifting the finger
 * either leaves (dragged down far enough) or puts the picture back.
 */
public class PhotoViewHandler {

    /** The gesture in progress: 0 none, -1 drag, -3 pinch. */
    static int gestureState = 0;

    static final float MIN_SCALE = 1f;
    static final float MAX_SCALE = 3f;

    /** Callbacks the touch handler calls; same as {@link PhotoViewListener}. */
    public interface GestureCallback extends PhotoViewListener {
    }

    private final PhotoView view;
    private final PhotoTouchHandler touchHandler;
    private float dragY;

    PhotoViewHandler(PhotoView view) {
        this.view = view;
        this.touchHandler = new PhotoTouchHandler(view.getContext(), new GestureCallback() {
            @Override
            public void onDrag(float dx, float dy) {
                PhotoViewHandler.this.onDrag(dx, dy);
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
                PhotoViewHandler.this.onFling(startX, startY, velocityX, velocityY);
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
                PhotoViewHandler.this.onScale(scaleFactor, focusX, focusY);
            }
        });
    }

    boolean onTouchEvent(MotionEvent event) {
        touchHandler.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragY = 0f;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onFingerUp();
        }
        return true;
    }

    private void onFingerUp() {
        int state = gestureState;
        gestureState = 0;
        if (state == -1 && view.getScale() <= MIN_SCALE && dragY > view.getHeight() / 6f) {
            view.exit();
            return;
        }
        if (view.getScale() <= MIN_SCALE) {
            view.scrollTo(0, 0);
            view.setAlpha(1f);
            restoreRootAlpha(255);
        }
        if (view.fingerUpListener != null) {
            view.fingerUpListener.onFingerUp();
        }
    }

    private void restoreRootAlpha(int alpha) {
        if (view.rootView != null && view.rootView.getBackground() != null) {
            view.rootView.getBackground().setAlpha(alpha);
        }
        view.notifyAlpha(alpha);
    }

    void onDrag(float dx, float dy) {
        gestureState = -1;
        if (view.getScale() > MIN_SCALE) {
            view.scrollBy((int) -dx, (int) -dy);
            return;
        }
        dragY += dy;
        if (view.dragListener != null) {
            view.dragListener.onPositionChanged(dx, dy);
        } else {
            view.scrollBy((int) -dx, (int) -dy);
        }
    }

    void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A fling ends like a drag; the finger-up decides whether the picture leaves.
    }

    void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScale() * scaleFactor));
        view.setPivotX(focusX);
        view.setPivotY(focusY);
        view.setScale(scale);
        if (scale <= MIN_SCALE) {
            view.scrollTo(0, 0);
        }
    }

    /** Sets the picture's zoom (the container shrinks it while it is dragged down). */
    public void updateScale(float scale) {
        view.setScale(scale);
    }

    /** The drag changed the picture's opacity (0..1): the view follows and reports it as 0..255. */
    public void onDragAlphaChanged(float alpha) {
        view.setAlpha(alpha);
        view.notifyAlpha((int) (alpha * 255));
    }
}
