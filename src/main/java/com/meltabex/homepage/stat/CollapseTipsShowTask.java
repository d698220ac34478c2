/*
 * Runnable reporting that the camera collapse tips were shown, with the session id added to the
 * parameters.
 */
package com.meltabex.homepage.stat;

import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.view.main.asset.AssetListListener;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatDelegate;
import app.stat4.StatEvent;

public final class CollapseTipsShowTask implements Runnable {
    public final AssetListListener listener;
    public final String sessionId;

    public CollapseTipsShowTask(AssetListListener assetListListener, String sessionId) {
        this.listener = assetListListener;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = ((SKHomeWindowContext) this.listener).getParams();
        params.put("session_id", this.sessionId);
        // Show events go through trackWithMap, whereas the click and close tasks for the same tips
        // use trackBySpan.
        StatDelegate.trackWithMap(StatEvent.create("quark_scan_king", "camera_collapse_tips_show", SpmUtils.joinWithDots("visual", "scan_king", "camera_collapse_tips", "show")), params);
    }
}
