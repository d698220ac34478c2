package com.alrivik.feature.navigation.addnavigation;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * The window opened from the navigation's plus cell: the sites page, from which the user adds cells. Tells its
 * listener once it has left the window stack.
 */
public class AddNavigationPage extends AbsWindow {
    private final SitesNavigationPage sitesPage;
    private Runnable onClosedListener;

    public AddNavigationPage(Context context) {
        super(context);
        setEnableSwipeGesture(true);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        sitesPage = new SitesNavigationPage(context);
        root.addView(sitesPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getLayerContainer().addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SitesNavigationPage getSitesPage() {
        return sitesPage;
    }

    /** Run once the window has been popped out of the stack. */
    public void setOnClosedListener(Runnable listener) {
        onClosedListener = listener;
    }

    @Override
    protected void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        if (state == STATE_AFTER_POP_OUT && onClosedListener != null) {
            Runnable listener = onClosedListener;
            onClosedListener = null;
            listener.run();
        }
    }
}
