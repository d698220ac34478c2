/*
 * Runnable that passes false to AssetEditStatHelper.statPageTrunClick; PageTurnStatOnTask is the
 * same task passing true instead.
 */
package com.alrivik.feature.selsara.detail.tabpage;

import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper;

// 上报翻页点击统计
public final class PageTurnStatOffTask implements Runnable {
    @Override
    public final void run() {
        int i = ImageTabPage.DEFAULT_INDEX;
        AssetEditStatHelper.INSTANCE.statPageTrunClick(false);
    }
}
