/*
 * Reports one apply click stat for the window it holds; the window posts a new instance to
 * ThreadManager for each dialog event.
 */
package com.alrivik.feature.study.main.paint.aitools;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.eraser.stats.EraserStatHelper;
import app.scan3.ScanTaskBuilder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class ApplyStatRunnable implements Runnable {

    public final AIToolsPaintRemoveWindow owner;

    public ApplyStatRunnable(AIToolsPaintRemoveWindow aIToolsPaintRemoveWindow) {
        this.owner = aIToolsPaintRemoveWindow;
    }

    @Override
    public final void run() {
        // statContext is read when run executes, not when the runnable is built, so it reflects
        // the window's field at that moment.
        ScanTaskBuilder request = owner.statContext;
        Map<String, String> commStats = EraserStatHelper.buildCommonParams(request, "object_remover");
        HashMap<String, String> stats = new HashMap<>(commStats);
        // function_name follows the title: "human_remover" gives "passerby", "watermark_remover"
        // gives "watermark", and anything else gives "eraserall".
        String title = request.getTitle();
        if ("human_remover".equals(title)) {
            stats.put("function_name", "passerby");
        } else if ("watermark_remover".equals(title)) {
            stats.put("function_name", "watermark");
        } else {
            stats.put("function_name", "eraserall");
        }
        StatAgent.click(StatEvent.create("page_visual_eraser_func", "func_result_apply_click",
                SpmUtils.joinWithDots("visual", "eraser_act", "func_result_apply", "click"), "visual"), stats);
    }
}
