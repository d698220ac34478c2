/*
 * Sends a back click to the edit window's onWindowExitEvent with false, which is the same exit
 * path the close listener uses.
 */
package com.alrivik.feature.selsara.detail;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final AssetDetailEditWindow window;

    public BackClickListener(AssetDetailEditWindow assetDetailEditWindow) {
        this.window = assetDetailEditWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i11 = AssetDetailEditWindow.sInitMarker;
        this.window.onWindowExitEvent(false);
    }
}
