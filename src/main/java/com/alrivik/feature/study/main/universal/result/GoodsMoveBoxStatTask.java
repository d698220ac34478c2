/*
 * Sends the move_box statistics event of the visual result page. The event parameters are built
 * from the window's result data and view model.
 */
package com.alrivik.feature.study.main.universal.result;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class GoodsMoveBoxStatTask implements Runnable {

    public final GoodsBoxActionListener listener;

    public GoodsMoveBoxStatTask(GoodsBoxActionListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GoodsBoxActionListener goodsBoxActionListener = this.listener;
        UniversalResultWindow universalResultWindow = goodsBoxActionListener.window;
        // The built parameters are copied into a new HashMap, so StatAgent receives its own map
        // rather than the one returned by buildStatParams.
        HashMap buildStatParams = new HashMap<>(ResultParamsBuilder.buildStatParams(UniversalResultWindow.getResultData(universalResultWindow), UniversalResultWindow.getViewModel(universalResultWindow)));
        // Uses the same spm path shape as change_box, with move_box as the last segment.
        StatAgent.onEvent(StatEvent.create("page_visual_result", "move_box", SpmUtils.joinWithDots("visual", "common_result", "goods_result", "move_box"), "visual"), buildStatParams);
    }

}
