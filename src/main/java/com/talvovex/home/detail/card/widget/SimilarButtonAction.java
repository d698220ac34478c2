/*
 * Handles the similar button as a Kotlin function. invoke reports a click with the key
 * "similar_btn" to AIStudioStats.statClick. It sends a copy of the stored parameter map (empty
 * when that map is null) and an empty second map. It then hides the dialog with setShowing(false).
 */
package com.talvovex.home.detail.card.widget;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ai.editor.stat.PageStatTracker;
import app.stats.AIStudioStats;

public final class SimilarButtonAction implements Function0 {
    public final Map params;
    public final ASDetailCreateInfoDialog dialog;

    public SimilarButtonAction(Map params, ASDetailCreateInfoDialog dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Map map;
        int i = ASDetailCreateInfoDialog.DEFAULT_INT;
        AIStudioStats aIStudioStats = AIStudioStats.DEFAULT_VALUE;
        map = this.params;
        String str = "similar_btn";
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (map != null) {
            linkedHashMap.putAll(map);
        }
        aIStudioStats.statClick(str, "template_create_information_panel_similar_btn_click", linkedHashMap, new LinkedHashMap<String, String>());
        // Hiding comes after the report, so the click is recorded before the dialog's showing
        // state changes.
        this.dialog.setShowing(false);
        return Unit.INSTANCE;
    }
}
