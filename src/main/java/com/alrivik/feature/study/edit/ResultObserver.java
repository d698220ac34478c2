/*
 * One-shot observer of a new page's preview image. On the first change it reports a filter-select
 * stat, then removes itself. The stat is built from the edit context's stat params, the export
 * params of the window's view model and the filter matching the image type.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.result.PaperImage;

import java.util.HashMap;

class ResultObserver implements Observer<PaperImage> {

    final MutableLiveData<PaperImage> liveData;
    final CyleRioWindowManager.ReplaceTaskCallback owner;

    ResultObserver(CyleRioWindowManager.ReplaceTaskCallback taskCallback, MutableLiveData<PaperImage> liveData) {
        this.owner = taskCallback;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(PaperImage paperImage) {
        HashMap<String, String> statParams;
        if (paperImage != null) {
            CyleRioWindowManager.ReplaceTaskCallback taskCallback = owner;
            CyleRioContext context = CyleRioWindowManager.getEditContext(taskCallback.manager);
            statParams = context.createStatParams();
            CyleRioWindowManager manager = taskCallback.manager;
            EditStatHelper.reportFilterSelect(
                    EditStatHelper.buildExportStatParams(statParams, CyleRioWindowManager.getViewModel(manager)),
                    CyleRioWindowManager.getEditContext(manager).getContextConfig().findFilter(paperImage.getType()));
        }
        // Removal happens for null too, so a null first value ends observation without any report.
        liveData.removeObserver(this);
    }
}
