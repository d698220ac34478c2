/*
 * Implements the launcher view's edit-mode state. It is left for IdleState on a back key release
 * or a back press, or for DragState when a drag starts on a widget. Touches are swallowed while
 * the view runs an animation, or while the drag object was still animating at the last
 * finger-down; otherwise they go to the view's own handler. The last touch position is cached on
 * each handled event so a later widget event can start the drag there. One shared instance comes
 * from a lazy holder, so its fields persist between entries and onEnter resets the drag flag.
 */
package com.alrivik.feature.navigation.view.state;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.PlusWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;

import launcherstate.LauncherViewState;

public class AnimatingState extends LauncherViewState {
    /**
     * Set at ACTION_DOWN when the view's drag object is still animating, and cleared on ACTION_UP,
     * ACTION_CANCEL and entry; while true, touches are consumed and widget event 5 is ignored.
     */
    private boolean dragStarted;
    /**
     * Reused on every handled touch so onWidgetEvent can give startDrag the most recent
     * coordinates, truncated to int.
     */
    private Point touchPoint = new Point();

    private AnimatingState() {}

    public static AnimatingState getInstance() {
        return AnimatingStateHolder.getInstance();
    }

    @Override
    public boolean onKeyEvent(LauncherView launcherView, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so only the release of the back
        // key leaves edit mode; the press itself returns false.
        if (event.getKeyCode() == 4 && event.getAction() == 1) {
            IdleState idleState = IdleState.getInstance();
            launcherView.setCurrentState(idleState);
            launcherView.exitEditMode();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(LauncherView launcherView, MotionEvent motionEvent) {
        // Every event is consumed during an animation, so neither dragStarted nor touchPoint
        // changes then.
        if (launcherView.isRunningAnimation()) {
            return true;
        } else {
            boolean isConsumeAction = launcherView.isRunningAnimation() && motionEvent.getAction() == 0;
            if (isConsumeAction) {
                return false;
            } else {
                touchPoint.x = (int) motionEvent.getX();
                touchPoint.y = (int) motionEvent.getY();
                if (motionEvent.getAction() == 0) {
                    // Decided once per gesture at ACTION_DOWN (0): a gesture that begins while the
                    // drag object animates stays blocked until it ends.
                    dragStarted = launcherView.getDragObject() != null && launcherView.getDragObject().isAnimating();
                }

                // Read before the reset below, so the closing UP or CANCEL of a blocked gesture is
                // itself still consumed.
                boolean isStateReady = dragStarted || launcherView.isRunningAnimation();
                if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
                    dragStarted = false;
                }

                return isStateReady ? true : launcherView.handleTouchEvent(motionEvent);
            }
        }
    }

    @Override
    public boolean onBackPressed(LauncherView launcherView) {
        // Unlike the key handler, a back press during an animation is consumed without leaving
        // this state.
        if (launcherView.isRunningAnimation()) {
            return true;
        } else {
            IdleState idleState = IdleState.getInstance();
            launcherView.setCurrentState(idleState);
            launcherView.exitEditMode();
            return true;
        }
    }

    @Override
    public void onEnter(LauncherView launcherView) {
        super.onEnter(launcherView);
        // The same instance is reused, so entry clears both the view's drag state and this state's
        // own flag.
        launcherView.resetDragState();
        dragStarted = false;
    }

    @Override
    public boolean onWidgetEvent(LauncherView view, AbstractWidget widget, int msg, Object obj) {
        if (widget == null) {
            return false;
        } else {
            WidgetInfo info = widget.getWidgetInfo();
            if (msg == 5) {
                // Event 5 is dropped during a blocked gesture or an animation, and for widgets
                // without info.
                if (dragStarted || view.isRunningAnimation() || widget.getWidgetInfo() == null) {
                    return false;
                }

                boolean started = false;
                // Types 0 and 3 can be dragged; type 1 is cast to PlusWidget and forwarded with
                // argument 1; any other type does nothing and returns false.
                if (info.getType() != 0 && info.getType() != 3) {
                    if (info.getType() == 1) {
                        PlusWidget plusWidget = (PlusWidget) widget;
                        view.onPlusWidgetClick(info, plusWidget, 1);
                    }
                } else {
                    view.prepareDrag(widget);
                    // DragState is entered only if startDrag reports success; otherwise the view
                    // stays in this state and false is returned.
                    started = view.startDrag(widget, touchPoint);
                    if (started) {
                        DragState dragState = DragState.getInstance();
                        view.setCurrentState(dragState);
                    }
                }

                return started;
            } else if (msg == 1) {
                // Only type-0 widgets are removed, but the delete statistic is recorded and the
                // event consumed for every type.
                if (info.getType() == 0) {
                    view.removeWidget(widget);
                }

                NavigationStatHelper.statWidgetDelete(info);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, that is on the first
     * getInstance call.
     */
    static final class AnimatingStateHolder {
        private static final AnimatingState INSTANCE = new AnimatingState();

        static AnimatingState getInstance() {
            return INSTANCE;
        }
    }
}
