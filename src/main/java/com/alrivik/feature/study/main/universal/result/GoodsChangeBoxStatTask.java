/*
 * Sends the change_box statistics event of the visual result page. The event parameters are built
 * from the window's result data and view model.
 */
package com.alrivik.feature.study.main.universal.result;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class GoodsChangeBoxStatTask implements Runnable {

    public final GoodsBoxActionListener listener;

    public GoodsChangeBoxStatTask(GoodsBoxActionListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GoodsBoxActionListener goodsBoxActionListener = this.listener;
        UniversalResultWindow universalResultWindow = goodsBoxActionListener.window;
        // The built parameters are copied into a new HashMap, so StatAgent receives its own map
        // rather than the one returned by buildStatParams.
        HashMap buildStatParams = new HashMap<>(ResultParamsBuilder.buildStatParams(UniversalResultWindow.getResultData(universalResultWindow), UniversalResultWindow.getViewModel(universalResultWindow)));
        // The spm path is joined from four fixed segments, with goods_result as the section and
        // change_box as the action.
        StatAgent.onEvent(StatEvent.create("page_visual_result", "change_box", SpmUtils.joinWithDots("visual", "common_result", "goods_result", "change_box"), "visual"), buildStatParams);
    }

}
