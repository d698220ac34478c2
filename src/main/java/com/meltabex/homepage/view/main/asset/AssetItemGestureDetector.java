/*
 * Turns touches on an asset list item into either a click or an item-detail long press, both
 * reported to an SKAssetListPresenter. On show-press the nested listener posts a task that fires
 * 150 ms later and calls showItemDetail. Scrolls, flings and double taps cancel that pending task,
 * as do up, cancel and second-pointer events seen in the detector's onTouchEvent. The longPressed
 * flag the task sets is passed to onItemClick on tap-up, so the presenter can tell a tap that
 * followed a long press. setPresenter must be called before a tap-up or the task runs.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;

import com.meltabex.homepage.view.main.MainPageListener;
import com.ucweb.common.util.thread.ThreadManager;

public class AssetItemGestureDetector extends GestureDetector {
    public AssetItemGestureDetector(Context context, AssetItemGestureListener gestureListener) {
        super(context, gestureListener);
        this.gestureListener = gestureListener;
    }


    static class AssetItemGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * True only from onShowPress until the task runs or is cancelled; onLongPress reads it to
         * tell whether the task is still pending.
         */
        private boolean showPressed = false;
        private boolean longPressed;
        /**
         * Null means no gesture is pending; cancelLongPress clears it, so a task that still runs
         * afterwards returns without dispatching.
         */
        private MotionEvent downEvent;
        private final AssetItemViewModel item;
        private MainPageListener presenter;

        public AssetItemGestureListener(AssetItemViewModel item) {
            this.item = item;
        }

        private final Runnable longPressTask = new Runnable() {
            @Override
            public void run() {
                if (null == downEvent) {
                    return;
                }
                showPressed = false;
                dispatchLongPress(AssetItemGestureListener.this, downEvent);
            }
        };

        private static void cancelLongPress(AssetItemGestureListener listener) {
            listener.showPressed = false;
            ThreadManager.removeRunnable(listener.longPressTask);
            listener.downEvent = null;
        }

        public void setPresenter(MainPageListener presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            cancelLongPress(this);
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            longPressed = false;
            this.downEvent = e;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            ((SKAssetListPresenter) presenter).onItemClick(longPressed, item);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
            showPressed = true;
            // Example: the finger is held still, so onShowPress fires and the detail opens 150 ms
            // later unless a scroll, fling or lift cancels it first.
            ThreadManager.postDelayed(2, longPressTask, 150L);
        }

        @Override
        @CallSuper
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            cancelLongPress(this);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        @CallSuper
        public void onLongPress(MotionEvent e) {
            // If the framework's long press arrives while the task is still posted, the task is
            // removed and run at once; if it already ran, showPressed is false and nothing is
            // dispatched twice.
            if (showPressed) {
                ThreadManager.removeRunnable(longPressTask);
                showPressed = false;
                longPressTask.run();
            }
        }

        private static void dispatchLongPress(AssetItemGestureListener listener, MotionEvent downEvent) {
            listener.longPressed = true;
            ((SKAssetListPresenter) listener.presenter).showItemDetail(listener.item);
        }

        @Override
        @CallSuper
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            cancelLongPress(this);
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Kept so onTouchEvent can cancel the pending long press on up, cancel and pointer events.
     */
    private final AssetItemGestureListener gestureListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the listener handles this event, e.g. onSingleTapUp on ACTION_UP,
        // before the pending long press is cancelled.
        boolean result = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                AssetItemGestureListener.cancelLongPress(gestureListener);
                break;
        }
        return result;
    }
}
