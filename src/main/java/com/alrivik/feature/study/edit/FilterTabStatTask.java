/*
 * Reports a filter tab switch on the preview page. run fills the caller's map in place with the
 * source id and user state from EditStatHelper, then the chosen filter's type, the apply-to-all
 * choice, a pay or free label, its raw title and hint, and its type name. It then sends one click
 * event, and a null map throws at the first put.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.result.PaperImageTypeNames;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class FilterTabStatTask implements Runnable {
    public final HashMap statParams;
    public final PaperPageModel editContext;
    public final FilterInfo2 filterModel;
    public final boolean applyAll;

    public FilterTabStatTask(HashMap statParams, PaperPageModel editContext, FilterInfo2 filterModel, boolean applyAll) {
        this.statParams = statParams;
        this.editContext = editContext;
        this.filterModel = filterModel;
        this.applyAll = applyAll;
    }

    @Override
    public final void run() {
        HashMap statParams = this.statParams;
        EditStatHelper.addSourceId(statParams, editContext);
        FilterInfo2 filterModel = this.filterModel;
        statParams.put("select_filter", String.valueOf(filterModel.getType()));
        // Sent as 1 or 0, not as true or false.
        statParams.put("apply_all", applyAll ? "1" : "0");
        EditStatHelper.addUserState(statParams);
        // isSelectable alone decides the label, so every selectable filter is reported as pay.
        statParams.put("filter_type", filterModel.isSelectable() ? "pay" : "free");
        statParams.put("filter_tab", filterModel.getRawTitle());
        statParams.put("filter_tab_id", filterModel.getRawHint());
        statParams.put("filter_type_name", PaperImageTypeNames.typeToName(filterModel.getType()));
        StatAgent.onClick(StatEvent.create("page_visual_preview", "filter_tab_switch",
                SpmUtils.joinWithDots("visual", "preview", "filter", "tab_switch")), statParams);
    }
}
