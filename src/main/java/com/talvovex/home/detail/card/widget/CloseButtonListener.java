/*
 * Records a click statistic when a dialog layer is closed. onClose ignores the layer it is given.
 * It copies the parameter map stored at construction into a new LinkedHashMap, or leaves the copy
 * empty when that map is null. It then passes the copy to AIStudioStats.statClick with the key
 * "close" and an empty second map.
 */
package com.talvovex.home.detail.card.widget;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

import java.util.LinkedHashMap;
import java.util.Map;

import ai.editor.stat.PageStatTracker;
import app.stats.AIStudioStats;

public final class CloseButtonListener implements BaseDialogLayer.OnCloseListener {
    public final Map params;

    public CloseButtonListener(Map params) {
        this.params = params;
    }

    @Override // com.alrivik.ui.dialoglayer.BaseDialogLayer.OnCloseListener
    public final void onClose(BaseDialogLayer baseDialogLayer) {
        Map map;
        int i = ASDetailCreateInfoDialog.DEFAULT_INT;
        AIStudioStats aIStudioStats = AIStudioStats.DEFAULT_VALUE;
        map = this.params;
        String str = "close";
        // Because statClick receives a new map, anything it adds to or removes from the copy
        // leaves the constructor's map as it was.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        if (map != null) {
            linkedHashMap.putAll(map);
        }
        aIStudioStats.statClick(str, "template_create_information_panel_close_click", linkedHashMap, new LinkedHashMap<String, String>());
    }
}
