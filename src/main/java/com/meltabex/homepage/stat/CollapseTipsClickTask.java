/*
 * Runnable reporting a click on the camera collapse tips, tagged with the session id given at
 * construction.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.AssetListListener;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class CollapseTipsClickTask implements Runnable {
    public final AssetListListener listener;
    public final String sessionId;

    public CollapseTipsClickTask(AssetListListener assetListListener, String sessionId) {
        this.listener = assetListListener;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        // The listener must be an SKHomeWindowContext for the cast; session_id is then written
        // into the map getParams returns, so the tracked event carries it.
        HashMap<String, String> params = ((SKHomeWindowContext) this.listener).getParams();
        params.put("session_id", this.sessionId);
        StatDelegate.trackBySpan(StatEvent.create("quark_scan_king", "camera_collapse_tips_click", SpmUtils.joinWithDots("visual", "scan_king", "camera_collapse_tips", "click")), params);
    }
}
