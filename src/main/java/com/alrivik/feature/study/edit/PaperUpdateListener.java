/*
 * Page-replacement listener that wires a newly replaced page into the editing window once the
 * result store reports it. It binds the new page to a fresh preview view model and sends the entry
 * and replace statistics. It then swaps that view model in at pageIndex in place of the previous
 * one and attaches a one-shot ResultObserver to the new preview image. Last, it asks the window
 * manager for a value through WindowIndexCallback. onPrepared and onCompleted do nothing.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.MutableLiveData;

import app.capture.CaptureItem;

import renneto.RenneToKeys;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

public final class PaperUpdateListener implements ReplacePageRequest.UpdateListener {
    public final CyleRioWindowManager.ReplaceTaskCallback taskCallback;
    public final String entryParam;
    /**
     * Capture items of the replacement. onReplaced reads the source path of the first one, so the
     * list must hold at least one CaptureItem.
     */
    public final List captureItems;
    public final int pageIndex;
    public final PagePreviewViewModel previousViewModel;

    public PaperUpdateListener(CyleRioWindowManager.ReplaceTaskCallback taskCallback, String str, List list, int i, PagePreviewViewModel pagePreviewViewModel) {
        this.taskCallback = taskCallback;
        this.entryParam = str;
        this.captureItems = list;
        this.pageIndex = i;
        this.previousViewModel = pagePreviewViewModel;
    }

    @Override // com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest.UpdateListener
    public void onPrepared(UpdateModelBuilder updateModelBuilder) {
    }

    /**
     * The second page argument is the one bound to the new view model.
     */
    @Override // com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest.UpdateListener
    public final void onReplaced(PaperPage paperPage, PaperPage paperPage2) {
        CyleRioWindowManager.ReplaceTaskCallback taskCallback = this.taskCallback;
        CyleRioWindowManager cyleRioWindowManager = taskCallback.manager;
        PagePreviewViewModel<PaperPageModel> pagePreviewViewModel = new PagePreviewViewModel<>(CyleRioWindowManager.getEditContext(cyleRioWindowManager),
                CyleRioWindowManager.getWindowLifeCycleOwner(cyleRioWindowManager));
        pagePreviewViewModel.bindPage(paperPage2);
        // The entry falls back to default when the context has no KEY_ENTRY config.
        EditStatHelper.reportPaperScanEntry(CyleRioWindowManager.getEditContext(cyleRioWindowManager).getConfig(RenneToKeys.KEY_ENTRY, "default"), this.entryParam);
        String sourcePath = ((CaptureItem) this.captureItems.get(0)).getSourcePath();
        HashMap<String, String> createStatParams = CyleRioWindowManager.getEditContext(cyleRioWindowManager).createStatParams();
        createStatParams.put("replace_type", sourcePath);
        // The replace_type stat is sent on ThreadManager queue 2 by StatReportTaskX.
        ThreadManager.post(2, new StatReportTaskX(createStatParams));
        CyleRioWindowManager.getViewModel(cyleRioWindowManager).replacePage(this.pageIndex, pagePreviewViewModel, this.previousViewModel);
        MutableLiveData<PaperImage> previewImageLiveData = pagePreviewViewModel.getPreviewImageLiveData();
        // observeForever ignores lifecycles, so ResultObserver removes itself after its first
        // change. Like setValue, this call must run on the main thread.
        previewImageLiveData.observeForever(new ResultObserver(taskCallback, previewImageLiveData));
        cyleRioWindowManager.requestValue(new WindowIndexCallback(cyleRioWindowManager));
    }

    @Override // com.alrivik.feature.study.edit.result.domain.model.update.ReplacePageRequest.UpdateListener
    public void onCompleted(UpdateModelBuilder updateModelBuilder) {
    }
}
