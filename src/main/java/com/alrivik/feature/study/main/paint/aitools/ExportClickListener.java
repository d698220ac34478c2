/*
 * Handles the export button: posts the export signal, then builds and sends an export click stat
 * that also carries the free times count read from the widget state. Unlike the top bar clicks,
 * this stat is built and sent directly in the click callback rather than queued to ThreadManager.
 */
package com.alrivik.feature.study.main.paint.aitools;

import android.view.View;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;

import java.util.HashMap;
import java.util.Map;

import click.SafeClickListener;
import app.eraser.stats.EraserStatHelper;
import app.scan3.ScanTaskBuilder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

class ExportClickListener extends SafeClickListener {

    final AIToolsPaintBottomLayout owner;

    ExportClickListener(AIToolsPaintBottomLayout receiver) {
        this.owner = receiver;
    }

    @Override
    protected void onSafeClick(View v) {
        AIToolsPaintBottomLayout.getViewModel(owner).getExportSignal().post(null);

        // The widget state is cast to FreeCostResult, so a value of another type would throw; a
        // null state leaves count at 0, and free_times is sent as "0".
        FreeCostResult costResult = (FreeCostResult) AIToolsPaintBottomLayout.getViewModel(owner).getWidgetStateLiveData()
                .getValue();
        int count = 0;
        if (costResult != null) {
            count = costResult.count;
        }
        ScanTaskBuilder request = AIToolsPaintBottomLayout.getToolInfo(owner);
        Map<String, String> commStats = EraserStatHelper.buildCommonParams(request, "object_remover");
        HashMap<String, String> stats = new HashMap<>(commStats);

        String title = request.getTitle();
        if ("human_remover".equals(title)) {
            stats.put("function_name", "passerby");
        } else if ("watermark_remover".equals(title)) {
            stats.put("function_name", "watermark");
        } else {
            stats.put("function_name", "eraserall");
        }
        // The count is converted with String.valueOf, so for example 3 becomes "3".
        stats.put("free_times", String.valueOf(count));
        StatAgent.click(StatEvent.create("page_visual_eraser_func", "func_result_export_click",
                SpmUtils.joinWithDots("visual", "eraser_act", "func_result_export", "click"), "visual"), stats);

    }
}
