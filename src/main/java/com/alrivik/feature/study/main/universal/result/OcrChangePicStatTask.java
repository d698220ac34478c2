/*
 * Sends a change_pic statistics event for the visual result page. The event name and spm path
 * depend on which pager page is current.
 */
package com.alrivik.feature.study.main.universal.result;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class OcrChangePicStatTask implements Runnable {

    public final OcrBoxActionListener listener;

    public OcrChangePicStatTask(OcrBoxActionListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OcrBoxActionListener ocrBoxActionListener = this.listener;
        UniversalResultWindow universalResultWindow = ocrBoxActionListener.window;
        // Only page index 1 selects the OCR event. Any other index, or a null value before the
        // index is set, selects the goods event. For example, 0 logs goods_change_pic and 1 logs
        // ocr_change_pic.
        Integer num = (Integer) UniversalResultWindow.getViewModel(universalResultWindow).getPageIndex().getValue();
        if (num == null || num.intValue() != 1) {
            // Both branches copy the same freshly built parameters into a new map. Only the event
            // name and the spm segments differ.
            HashMap buildStatParams = new HashMap<>(ResultParamsBuilder.buildStatParams(UniversalResultWindow.getResultData(universalResultWindow), UniversalResultWindow.getViewModel(universalResultWindow)));
            StatAgent.onEvent(StatEvent.create("page_visual_result", "goods_change_pic", SpmUtils.joinWithDots("visual", "common_result", "goods_result", "change_pic"), "visual"), buildStatParams);
            return;
        }
        // On page 1 the spm path uses ocr_move_pic as its section, the same section the move task
        // uses.
        HashMap buildStatParams2 = new HashMap<>(ResultParamsBuilder.buildStatParams(UniversalResultWindow.getResultData(universalResultWindow), UniversalResultWindow.getViewModel(universalResultWindow)));
        StatAgent.onEvent(StatEvent.create("page_visual_result", "ocr_change_pic", SpmUtils.joinWithDots("visual", "common_result", "ocr_move_pic", "change_pic"), "visual"), buildStatParams2);
    }

}
