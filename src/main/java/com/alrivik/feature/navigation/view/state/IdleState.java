/*
 * Implements the launcher view's normal browsing state. Each touch goes to a long-press gesture
 * detector and then always to the view's own handler, while the state notes whether the finger
 * moved past the touch slop or a long press fired. A release with neither, on a blank area and
 * only once the HAS_CLICK_PLUS_WIDGET preference is true, triggers the blank-area click and
 * dismisses popups. Widget events are dispatched by event code and widget type to view callbacks
 * for long clicks, clicks and creation, and any pending guidance is cleared. The view is held
 * weakly, refreshed on each touch, so LongPressListener can reach it.
 */
package com.alrivik.feature.navigation.view.state;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

import com.alrivik.feature.navigation.NavigationStatHelper;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.PlusWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.navigation.view.TouchSlopHelper;

import app.context2.AppContextHolder;
import launcherstate.LauncherViewState;
import app.prefs2.SharedPrefs;

import java.lang.ref.WeakReference;

public class IdleState extends LauncherViewState {
    /**
     * Built with the application context when the singleton is created; its listener writes back
     * through the static accessors below.
     */
    private final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(AppContextHolder.getContext(), new LongPressListener(this));
    /**
     * Set by LongPressListener and cleared on each ACTION_DOWN; when true, it suppresses the
     * blank-area click on release.
     */
    private boolean longPressed;
    /**
     * Becomes true once a move passes the touch slop on either axis, and stays true even if the
     * finger returns.
     */
    private boolean moved;
    private final Point lastTouchDown = new Point();
    /**
     * Held weakly so the shared instance does not keep the view alive; it is assigned before the
     * detector sees each event, so the listener finds it set.
     */
    private WeakReference<LauncherView> viewRef;

    private IdleState() {}

    /**
     * Static accessors through which LongPressListener reads the view and sets longPressed on its
     * owner.
     */
    static WeakReference<LauncherView> getViewRef(IdleState idleState) {
        return idleState.viewRef;
    }

    static void setLongPressed(IdleState idleState, boolean longPressed) {
        idleState.longPressed = longPressed;
    }

    public static IdleState getInstance() {
        return IdleState.IdleStateHolder.getInstance();
    }

    @Override
    public boolean onTouchEvent(LauncherView launcherView, MotionEvent motionEvent) {
        this.viewRef = new WeakReference<>(launcherView);
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // The detector is fed before the switch; its long press arrives later through a delayed
        // message, so the reset of longPressed on ACTION_DOWN does not erase it.
        this.gestureDetector.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            case 0:
                this.longPressed = false;
                this.moved = false;
                this.lastTouchDown.x = x;
                this.lastTouchDown.y = y;
                break;
            case 1:
                if (!this.moved && !this.longPressed && SharedPrefs.getBoolean("HAS_CLICK_PLUS_WIDGET", false) && launcherView.isBlankArea(x, y)) {
                    launcherView.onBlankAreaClick();
                    launcherView.dismissPopups();
                }
                break;
            case 2:
                int touchSlop = TouchSlopHelper.getTouchSlop(launcherView.getContext());
                // Example: with a slop of 8, a move from (100,100) to (105,109) sets moved because
                // the y distance 9 exceeds 8, although x moved only 5.
                if (Math.abs(x - this.lastTouchDown.x) > touchSlop || Math.abs(y - this.lastTouchDown.y) > touchSlop) {
                    this.moved = true;
                    break;
                }
        }
        // The view's result is returned for every action, so this state never consumes an event by
        // itself.
        return launcherView.handleTouchEvent(motionEvent);
    }

    @Override
    public void onEnter(LauncherView launcherView) {
        super.onEnter(launcherView);
        // The drag layer is cleared only if the view has already created it.
        if (launcherView.isDrawLayerCreated()) {
            launcherView.getDragLayer().clear();
        }

    }

    @Override
    public boolean onWidgetEvent(LauncherView view, AbstractWidget widget, int msg, Object obj) {
        if (widget == null) {
            return false;
        } else {
            WidgetInfo info = widget.getWidgetInfo();
            if (msg == 5) {
                // Widgets other than type 0 only react when they point to one of these pages
                if (info.getType() != 0) {
                    String url = info.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.startsWith("https://b.portal.example/apps/gaokao/routes/H9MxhdoSF") && !url.startsWith("https://vt.portal.example/blm/ai-tpl-734/m-home")) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

                // The long click is forwarded, but event 5 always returns false, unlike events 3
                // and 4, which return true.
                view.onWidgetLongClick(info, widget);
                return false;
            } else if (msg == 3) {
                // A type-1 widget that is not a PlusWidget, or an unlisted type, gets no
                // type-specific call but still reaches the guidance check and onWidgetClicked.
                if (info.getType() == 0) {
                    view.onNavigationWidgetClick(info, widget);
                } else if (info.getType() == 3) {
                    view.onType3WidgetClick(info, widget);
                } else if (info.getType() == 1) {
                    if (widget instanceof PlusWidget) {
                        PlusWidget plusWidget = (PlusWidget) widget;
                        plusWidget.markClicked();
                        view.onPlusWidgetClick(info, plusWidget, 0);
                    }
                } else if (info.getType() == 4) {
                    view.onType4WidgetClick(info,  widget);
                } else if (info.getType() == 5) {
                    view.onType5WidgetClick(info,  widget);
                } else if (info.getType() == 6) {
                    view.onType6WidgetClick(info,  widget);
                }
                // Guidance appears only once: the flag is cleared on the info and the widget is
                // cast to NavigationWidget to hide it.
                if (info.isShowGuidance()) {
                    info.setShowGuidance(false);
                    ((NavigationWidget) widget).hideGuidance();
                }
                view.onWidgetClicked();
            } else {
                // Only event 4 is handled past this point; any other code returns false.
                if (msg != 4) {
                    return false;
                }

                NavigationStatHelper.statWidgetCreate(info);
                // Types 0 and 3 share onNavigationWidgetCreated, and types 4 to 6 have their own
                // callbacks; other types get only the statistic and the guidance handling.
                if (info.getType() != 0 && info.getType() != 3) {
                    if (info.getType() == 4) {
                        view.onType4WidgetCreated(info, widget);
                    } else if (info.getType() == 5) {
                        view.onType5WidgetCreated(info, widget);
                    } else if (info.getType() == 6) {
                        view.onType6WidgetCreated(info, widget);
                    }
                } else {
                    view.onNavigationWidgetCreated(info, widget);
                }

                if (info.isShowGuidance()) {
                    info.setShowGuidance(false);
                    ((NavigationWidget) widget).hideGuidance();
                }
            }

            return true;
        }
    }

    /**
     * AppContextHolder.getContext() is called when this holder creates the instance, on the first
     * getInstance call.
     */
    static final class IdleStateHolder {
        private static final IdleState INSTANCE = new IdleState();

        static IdleState getInstance() {
            return INSTANCE;
        }
    }
}
