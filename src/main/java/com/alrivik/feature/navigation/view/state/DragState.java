/*
 * Drives a widget drag on the launcher view. Each move passes the finger position to the drag
 * object and tracks which drop target is under it. A release either lets an accepting target
 * animate the widget back and finish the drop, or cancels the drag. The view returns to
 * AnimatingState on cancel, on a second pointer, on a release with no drag object, or, after an
 * accepted drop, through the StateDrag$1 runnable given to the target. onExit makes every grid
 * child visible, clears the adapter's and the grid's drag state and finishes the last hovered
 * target.
 */
package com.alrivik.feature.navigation.view.state;

import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherGridAdapter;
import com.alrivik.feature.navigation.view.LauncherGridView;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.WidgetDragAnimator;
import com.alrivik.feature.navigation.view.WidgetDragCallback;

import launcherstate.LauncherViewState;

public class DragState extends LauncherViewState {
    /**
     * Target the finger was last over; it gets onDragFinished when the finger reaches a different
     * target, and it is cleared in onExit.
     */
    WidgetDragCallback currentTarget = null;
    private int lastX;
    private int lastY;
    /**
     * Set after the first UP or CANCEL so later events cannot move or drop the widget again; only
     * onEnter resets it.
     */
    private boolean finished = false;

    DragState() {}

    public static DragState getInstance() {
        return DragStateHolder.getInstance();
    }

    @Override
    public boolean onTouchEvent(LauncherView launcherView, MotionEvent motionEvent) {
        // A new finger-down during an animation is left unhandled.
        boolean isConsumeAction = launcherView.isRunningAnimation() && motionEvent.getAction() == 0;
        if (isConsumeAction) {
            return false;
        } else if (motionEvent.getPointerCount() > 1) {
            launcherView.setCurrentState(AnimatingState.getInstance());
            launcherView.cancelDrag();
            return false;
        } else {
            WidgetDragAnimator dragObject = launcherView.getDragObject();
            if (dragObject == null) {
                // With no drag object only the UP (action 1) changes state; the event is not
                // consumed either way.
                if (motionEvent.getAction() == 1) {
                    launcherView.setCurrentState(AnimatingState.getInstance());
                }
                return false;
            } else {
                lastX = (int) motionEvent.getX();
                lastY = (int) motionEvent.getY();
                switch (motionEvent.getAction()) {
                    case 1:
                    case 3:
                        if (!finished) {
                            // The final position is applied before the target lookup, so the
                            // target is found where the finger lifted.
                            dragObject.onDragMove(lastX, lastY);
                            WidgetDragCallback target = launcherView.findDropTarget(dragObject);
                            // A CANCEL (3) never drops, even over an accepting target; it is
                            // handled like a release over no target.
                            if (motionEvent.getAction() != 3 && target != null && target.canAcceptDrop(dragObject)) {
                                // Leaving this state waits for the runnable passed to
                                // onAnimateBack, so DragState stays current until that runnable
                                // runs.
                                target.onAnimateBack(dragObject, new StateDrag$1(this, launcherView));
                                target.onDragFinished(dragObject);
                                NavigationStatHelper.statWidgetDrag(dragObject.widgetInfo);
                            } else {
                                launcherView.cancelDrag();
                                AnimatingState animatingState = AnimatingState.getInstance();
                                launcherView.setCurrentState(animatingState);
                            }
                        }

                        finished = true;
                        break;
                    case 2:
                        if (!finished) {
                            dragObject.onDragMove(lastX, lastY);
                            WidgetDragCallback target = launcherView.findDropTarget(dragObject);
                            // Over no target, currentTarget keeps its old value and gets no
                            // callback until a different target is found or the state exits.
                            if (target != null) {
                                if (target != currentTarget) {
                                    if (currentTarget != null) {
                                        currentTarget.onDragFinished(dragObject);
                                    }

                                    target.onDragMoved(dragObject);
                                    currentTarget = target;
                                }

                                // onDragStarted is called on every move over a target, while
                                // onDragMoved is called only when the target changes.
                                target.onDragStarted(dragObject);
                            }
                        }
                }
            }

            return true;
        }
    }

    @Override
    public void onEnter(LauncherView launcherView) {
        super.onEnter(launcherView);
        launcherView.resetDragState();
        finished = false;
    }

    @Override
    public void onExit(LauncherView launcherView) {
        super.onExit(launcherView);

        LauncherGridView gridView = launcherView.getLauncherGridView();

        for (int i = 0; i < gridView.getChildCount(); ++i) {
            View child = gridView.getChildAt(i);
            // 0 is View.VISIBLE, so every child is shown again whatever its visibility was during
            // the drag.
            child.setVisibility(0);
            child.invalidate();
        }

        LauncherGridAdapter adapter = (LauncherGridAdapter) gridView.getAdapter();
        adapter.setDragTarget(null);
        gridView.clearDragState();
        gridView.refreshLayout();
        if (this.currentTarget != null) {
            // Here a null drag object is passed, unlike the calls made during moves and drops.
            this.currentTarget.onDragFinished(null);
            this.currentTarget = null;
        }

    }

    @Override
    public boolean onWidgetEvent(LauncherView launcherView, AbstractWidget widget, int msg, Object obj) {
        return false;
    }

    static final class DragStateHolder {
        private static final DragState INSTANCE = new DragState();

        static DragState getInstance() {
            return INSTANCE;
        }
    }
}
