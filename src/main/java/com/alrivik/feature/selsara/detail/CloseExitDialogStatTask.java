/*
 * A Runnable that records a statistics event when the close button of the exit dialog is clicked.
 * It does nothing else.
 */
package com.alrivik.feature.selsara.detail;

import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper;

public final class CloseExitDialogStatTask implements Runnable {
    public CloseExitDialogStatTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i11 = AssetDetailEditWindow.sInitMarker;
        AssetEditStatHelper.INSTANCE.statCloseExitDialogClick();
    }
}
