/*
 * Runnable that opens the purchase panel from the application context for the presenter's current
 * video id when it runs. It passes the fixed tags kkvideo_svip and fullscrn and no callback.
 */
package com.alrivik.feature.video;

import app.context2.AppContextHolder;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

/** 打开 SVIP 购买面板（全屏场景） */
public final class SaveToPurchaseTask implements Runnable {
    public final BaseVideoViewPresenter presenter;

    public SaveToPurchaseTask(BaseVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter presenter = this.presenter;
        SaveToPurchasePanelManager.showPurchasePanel(AppContextHolder.getAppContext(), presenter.getVideoId(), "kkvideo_svip", "fullscrn", null);
    }
}
