package launcherstate;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherView;

/**
 * One state of the launcher grid (idle, dragging, animating). The view hands its touch, key,
 * back and widget events to the current state; a state that does not handle one returns false.
 */
public abstract class LauncherViewState {

    public boolean onTouchEvent(LauncherView launcherView, MotionEvent motionEvent) {
        return false;
    }

    public boolean onKeyEvent(LauncherView launcherView, KeyEvent event) {
        return false;
    }

    public boolean onBackPressed(LauncherView launcherView) {
        return false;
    }

    public void onEnter(LauncherView launcherView) {
    }

    public void onExit(LauncherView launcherView) {
    }

    public boolean onWidgetEvent(LauncherView launcherView, AbstractWidget widget, int msg, Object obj) {
        return false;
    }
}
