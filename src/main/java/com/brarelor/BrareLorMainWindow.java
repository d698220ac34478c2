package com.brarelor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * The image editor's main window (the publish controller handles soft input for it as well). It
 * hosts the editor's view controller as its layer, with an overlay over it until the editor is
 * started; a click on the overlay dismisses it.
 */
public class BrareLorMainWindow extends AbsWindow {

    private BrareLorMainViewControllerV2 mController;

    private View mOverlay;

    public BrareLorMainWindow(Context context) {
        super(context);
    }

    /** Builds the editor for [config], shows it under the overlay and starts it once laid out. */
    public BrareLorMainWindow(Context context, AIStudioMainConfig config) {
        super(context);
        mController = new BrareLorMainViewControllerV2(context, config);
        addLayer(mController, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mOverlay = new View(context);
        mOverlay.setBackgroundColor(Color.TRANSPARENT);
        mOverlay.setOnClickListener(new EditorWindowClickListener(this));
        addLayer(mOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        final MainWindowInitTask initTask = new MainWindowInitTask(this, mController, config);
        mController.post(initTask::invoke);
    }

    /** The editor's view controller, or null for the empty window. */
    public BrareLorMainViewControllerV2 getController() {
        return mController;
    }

    /** Removes the overlay over the editor; does nothing when it is already gone. */
    public void dismissOverlay() {
        if (mOverlay != null) {
            removeLayer(mOverlay);
            mOverlay = null;
        }
    }
}
