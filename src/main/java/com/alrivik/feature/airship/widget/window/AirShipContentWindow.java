/*
 * Hosts a WindowContainer inside a frame with two rounded corners. The constructor adds a
 * full-size RelativeLayout. Later, setWindow stores the container, gives it the shared
 * containerEvent and adds the container's content window as a child. Create, start, resume, pause,
 * stop and destroy calls reach the container only once one is set; until then they do nothing and
 * getID falls back to the hash code. Exit notifications reach the presenter through the static
 * dispatchContainerEvent, so setPresenter must have been given an AirShipExitCallback first.
 */
package com.alrivik.feature.airship.widget.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.airship2.AirShipExitCallback;
import app.airship2.AirShipWindowCallback;
import app.airship2.AirShipWindowHost;
import airship.container.Destroyable2;
import airship.util.AirShipUtils;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.widget.round.RoundedFrameLayout;

import presenter.BasePresenter;

public class AirShipContentWindow extends RoundedFrameLayout implements AirShipWindowHost, ThemeChangeListener {

    WindowContainer windowContainer;
    
    /**
     * Built once, when the host is constructed, around this host; setWindow hands this same
     * instance to every container it receives.
     */
    WindowContainer.WindowContainerEvent containerEvent = new AirShipWindowCallback(this);
    private AirShipExitCallback presenter;

    RelativeLayout contentLayout;

    public AirShipContentWindow(Context context) {
        super(context);
        int size = AirShipUtils.iconSize;
        // Sets the first two radii to the icon size and the last two to zero; onThemeChanged
        // passes the same four values for the background shape so it follows this outline.
        setRadius(size, size, 0, 0);

        contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentLayout, layoutParams);

    }

    // Called by the window container event to forward the exit state to the presenter.
    public static void dispatchContainerEvent(AirShipContentWindow window, boolean visible) {
        window.notifyPresenter(visible);
    }

    /**
     * With no presenter set, the exit state is dropped without any error.
     */
    private void notifyPresenter(boolean visible) {
        if (presenter != null) {
            presenter.exitWindow(visible);
        }
    }

    public int getID() {
        if (windowContainer != null) {
            return windowContainer.getID();
        }
        // The value changes once setWindow runs, so an ID read before then will not match one read
        // after.
        return this.hashCode();
    }

    public Destroyable2 getPresenter() {
        return presenter;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public AbsWindow getContentWindow() {
        if (windowContainer != null) {
            return windowContainer.getContentWindow();
        }
        return null;
    }

    public WindowContainer getWindowContainer() {
        return windowContainer;
    }

    @Override
    public void onCreate() {
        if (windowContainer != null) {
            windowContainer.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        if (windowContainer != null) {
            windowContainer.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (windowContainer != null) {
            windowContainer.onPause();
        }
    }

    @Override
    public void onResume() {
        if (windowContainer != null) {
            windowContainer.onResume();
        }
    }

    @Override
    public void onStart() {
        if (windowContainer != null) {
            windowContainer.onStart();
            if (windowContainer.getContentWindow() != null) {
                // After the container starts, its content window is told state code 12; if the
                // container has no content window, only onStart runs.
                windowContainer.getContentWindow().onWindowStatChangeForBridgeWindow((byte) 12);
            }
        }
    }

    @Override
    public void onStop() {
        if (windowContainer != null) {
            windowContainer.onStop();
        }
    }

    @Override
    public void onThemeChanged() {
        int size = AirShipUtils.iconSize;
        // The background is set only here, not in the constructor, so contentLayout has no
        // background until the first theme change.
        contentLayout.setBackground(ResourceUtil.getRoundRectDrawable(size, size, 0, 0, ResourceUtil.getColor("default_panel_white")));
    }

    @Override
    public void onWindowStateChange(byte state) {

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Throws ClassCastException if the presenter is not an AirShipExitCallback, which
        // getPresenter relies on to return it as a Destroyable2.
        this.presenter = (AirShipExitCallback) presenter;
    }

    public void setWindow(WindowContainer windowContainer) {
        // A null container is ignored and any earlier container stays in place.
        if (windowContainer == null) {
            return;
        }
        this.windowContainer = windowContainer;
        this.windowContainer.setWindowContainerEvent(containerEvent);

        // The content window is added after contentLayout, so it is drawn above that layout.
        addView(this.windowContainer.getContentWindow());
    }
}
