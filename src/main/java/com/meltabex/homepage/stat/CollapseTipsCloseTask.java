/*
 * Runnable reporting a tap on the close control of the camera collapse tips, with the session id
 * added to the window context's parameters.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.AssetListListener;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class CollapseTipsCloseTask implements Runnable {
    public final AssetListListener listener;
    public final String sessionId;

    public CollapseTipsCloseTask(AssetListListener assetListListener, String sessionId) {
        this.listener = assetListListener;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        // Needs an SKHomeWindowContext as listener; a null sessionId is stored as a null value,
        // which HashMap accepts.
        HashMap<String, String> params = ((SKHomeWindowContext) this.listener).getParams();
        params.put("session_id", this.sessionId);
        StatDelegate.trackBySpan(StatEvent.create("quark_scan_king", "camera_collapse_tips_close_click", SpmUtils.joinWithDots("visual", "scan_king", "camera_collapse_tips_close", "click")), params);
    }
}
