/*
 * Hosts a Compass panel for one project inside a transparent window that has no background and no
 * swipe gesture. The constructor sets the window flags and builds the panel with an app host that
 * turns finishApp and event 0 into an exit request. It then adds the panel view as a layer, binds
 * a lifecycle helper to the panel's lifecycle and shows the panel. Window state changes go on to
 * that helper. Back presses go to the panel first, and the window asks to exit only when the panel
 * declines.
 */
package com.alrivik.feature.compass.window;

import android.content.Context;

import androidx.annotation.NonNull;

import statusbar.StatusBarController;

import com.uc.compass.export.CompassBuilder;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.Destroyable;
import com.uc.compass.page.singlepage.UIMsg;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Compass 面板
 */
public class CompassPanel extends AbsWindow implements Destroyable {

    @NonNull
    private final WebCompass.Panel panel;
    private WindowLifecycleHelper lifecycleHelper;
    private boolean destroyed = false;

    public CompassPanel(Context context, String projectName, Map params) {
        super(context);
        setSingleTop(false);
        setTransparent(true);
        setWindowTransparent(true);
        setEnableBackground(false);
        setEnableSwipeGesture(false);
        setWindowNickName("CompassContentWindow");
        HashMap extraParams = new HashMap<>();
        // Only the t0js entry is copied into the extra params. A null map, or one without that
        // key, leaves extraParams empty.
        if (params != null && params.containsKey("t0js")) {
            extraParams.put("t0js", params.get("t0js"));
        }
        panel = CompassBuilder.obtainPanel(context, projectName)
                .setParams(params)
                .setExtraParams(extraParams)
                .setAppHost(new WebCompass.AppHostAdapter() {
                    @Override
                    public void finishApp() {
                        exitWindow(CompassPanel.this);
                    }

                    @Override
                    public void handleEvent(int i, UIMsg.Params params, UIMsg.Params params1) {
                        if (i == 0) {
                            exitWindow(CompassPanel.this);
                        } else {
                            // Events other than 0 fall through to the adapter's default handling.
                            super.handleEvent(i, params, params1);
                        }
                    }

                    @Override
                    public void setupImmersive(WebCompass.App app, boolean immersive) {
                        // The status bar is changed only in light mode: immersive hides it and
                        // non-immersive shows it.
                        if (StatusBarController.isLightMode()) {
                            setStatusBarShow(!immersive);
                        }
                    }
                })
                .build();

        addLayer(panel.getView());
        // The helper is created and bound here in the constructor because onWindowStateChange
        // dereferences it without a null check.
        lifecycleHelper = new WindowLifecycleHelper(false);
        lifecycleHelper.setWindowId(hashCode());
        lifecycleHelper.setLifecycle(panel.getLifecycle());
        panel.show();
    }

    /**
     * Asks the window callbacks to exit, passing false. Nothing happens when no callbacks are
     * registered.
     */
    static void exitWindow(CompassPanel compassPanel) {
        if (compassPanel.mCallBacks != null)
            compassPanel.mCallBacks.onWindowExitEvent(false);
    }

    public void handleBackPressed() {
        boolean handleBack = panel.onBackPressed();
        if (!handleBack && mCallBacks != null) {
            mCallBacks.onWindowExitEvent(false);
        }
    }

    public void scrollPanelTo(float ratio, long duration) {
        panel.scrollTo(ratio, duration);
    }

    @Override
    public void destroy() {
        // A second call returns at once, so state 18 reaches the lifecycle helper only once.
        if (destroyed) return;
        onWindowStateChange((byte) 18);
        destroyed = true;
    }

    @Override
    public void onWindowStateChange(byte state) {
        super.onWindowStateChange(state);
        lifecycleHelper.onWindowStateChange(state);

    }

}
