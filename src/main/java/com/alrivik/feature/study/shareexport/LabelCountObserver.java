/*
 * Observer that writes tag-label statistics into the handler's stat parameters whenever the label
 * list changes: the total count as labels_number and the selected count as select_labels_number.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.List;

public final class LabelCountObserver implements Observer {
    public final AbsShareExportHandler handler;

    public LabelCountObserver(AbsShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Object valueI) {
        List<ShareExportViewModel.TagItem> tagLabels = (List<ShareExportViewModel.TagItem>) valueI;
        BaseExportHandler handler = this.handler;
        // A null list leaves both entries unchanged; a null item counts toward the total but never
        // as selected, so three items with one null and one selected give 3 and 1.
        if (tagLabels != null) {
            handler.mHandlerConfig.getStatParams().put("labels_number", String.valueOf(tagLabels.size()));
            int selectedLabels = 0;
            for (int i = 0; i < tagLabels.size(); i++) {
                if (tagLabels.get(i) != null && tagLabels.get(i).selected) {
                    selectedLabels++;
                }
            }
            handler.mHandlerConfig.getStatParams().put("select_labels_number", String.valueOf(selectedLabels));
        }
    }
}
