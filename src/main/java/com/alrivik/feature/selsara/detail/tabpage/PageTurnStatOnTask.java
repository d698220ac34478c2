/*
 * Runnable that passes true to AssetEditStatHelper.statPageTrunClick, the counterpart of
 * PageTurnStatOffTask, which passes false.
 */
package com.alrivik.feature.selsara.detail.tabpage;

import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper;

public final class PageTurnStatOnTask implements Runnable {
    @Override
    public final void run() {
        int i = ImageTabPage.DEFAULT_INDEX;
        AssetEditStatHelper.INSTANCE.statPageTrunClick(true);
    }
}
