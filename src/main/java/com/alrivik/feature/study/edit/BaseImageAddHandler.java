/*
 * Reacts to capture results by adding scanned pages to the edit view model and reporting
 * statistics. A single shot and a batch change both go to the subclass's addImages and then report
 * a capture, as "shoot" or "photo". onListUpdate turns the pages in resultList into page holders
 * and appends them. It also reports the first holder's filter once, then either selects every new
 * page (multi-combine) or sets a one-time no-delay flag when a result page exists.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.capture.CaptureItem;
import renneto.RenneToKeys;
import paper.result.controller.CyleRioFacade;
import raldetec.RaldeTecReporter;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.resultpage.ResultEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseImageAddHandler implements TaskCallback {

    @NonNull
    protected final CyleRioTaskProcessor editor;

    @NonNull
    protected final CyleRioContext editContext;

    @NonNull
    protected final CyleRioViewModel viewModel;

    protected final ResultEventListener resultPage;
    protected final PaperFilterType sessionData;
    protected final CyleRioFacade taskManager;
    protected final EditWindowCallback windowManager;
    /**
     * Set from the view model's page count when the handler is built. Pages added later don't
     * change it here.
     */
    protected int initialImageCount;

    /**
     * This class only reads resultList. Whatever fills it must do so before onListUpdate, which
     * turns its contents into page holders.
     */
    protected final List<PaperPageModel> resultList = new ArrayList<>();

    public BaseImageAddHandler(@NonNull CyleRioTaskProcessor editor,
                               @NonNull EditWindowCallback windowManager,
                               @NonNull CyleRioContext editContext,
                               @NonNull CyleRioViewModel viewModel,
                               @NonNull ResultEventListener resultPage,
                               @NonNull CyleRioFacade taskManager) {
        this.editor = editor;
        this.editContext = editContext;
        this.viewModel = viewModel;
        this.windowManager = windowManager;
        this.resultPage = resultPage;
        this.initialImageCount = viewModel.getPages().size();
        this.taskManager = taskManager;
        // Read once from the task manager at construction, so later session changes there are not
        // seen through this field.
        this.sessionData = taskManager.getSessionInfo();
    }

    @Override
    public void onListUpdate(List<CaptureItem> images, String source) {
        // Recorded before the empty check, so the option is stored even when no page holders are
        // created.
        editContext.putUserOptState("has_add_more_image_complete", 1);

        List<PagePreviewViewModel<PaperPageModel>> holders = taskManager.createPageHolders(editContext, editContext.getLifecycleOwner(), resultList);
        // Returning here skips the entry report, the view-model update and the selection, so none
        // of them happen without new holders.
        if (holders.isEmpty()) {
            return;
        }
        EditStatHelper.reportPaperScanEntry(editContext.getConfig(RenneToKeys.DEFAULT_VALUE, "default"), source);

        viewModel.addPages(holders);

        // Only the first holder's preview is watched. The observer removes itself on its first
        // change, null or not, so the filter selection is reported at most once per call.
        MutableLiveData<PaperImage> previewImageLiveData = holders.get(0).getPreviewImageLiveData();
        previewImageLiveData.observeForever(new Observer<PaperImage>() {
            @Override
            public void onChanged(PaperImage paperImage) {
                if (paperImage != null) {
                    EditStatHelper.reportFilterSelect(editContext.getReportParams(), editContext.getContextConfig().findFilter(paperImage.getType()));
                }
                previewImageLiveData.removeObserver(this);
            }
        });

        // In multi-combine mode every page in resultList is selected. LinkedHashSet keeps their
        // order and drops duplicate ids. This cast assumes windowManager is a
        // CyleRioWindowManager in this mode.
        if (editContext.isMultiCombine()) {
            LinkedHashSet<String> pageIds = new LinkedHashSet<>();
            for (PaperPageModel model : resultList) {
                pageIds.add(model.getId());
            }
            ((CyleRioWindowManager) windowManager).selectPages(pageIds);
        } else if (resultPage != null) {
            // 展示结果页的情况下强制不延迟一次
            CyleRioWindowManager.sNotifyNoDelayNextTime = true;
        }
    }

    @Override
    public void onItemSelected(CaptureItem item) {
        // Collections.singletonList gives an immutable one-element list, so addImages
        // implementations must not modify what they receive.
        addImages(Collections.singletonList(item));
        // The fourth argument separates this single-shot path ("shoot") from the batch path in
        // onItemsChanged ("photo").
        RaldeTecReporter.reportImageCaptureSimple(
                NorsaNixID.get(editContext.getTabId()),
                editContext.getConfig(RenneToKeys.DEFAULT_VALUE, "default"),
                "default",
                "shoot",
                editContext.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"),
                0
        );
    }

    @Override
    public void onItemsChanged(List<CaptureItem> images) {
        addImages(images);
        RaldeTecReporter.reportImageCaptureSimple(
                NorsaNixID.get(editContext.getTabId()),
                editContext.getConfig(RenneToKeys.DEFAULT_VALUE, "default"),
                "default",
                "photo",
                editContext.getConfig(StudyCameraWindowConfig.QC_MODE, "normal"),
                0
        );
    }

    /**
     * Called by onItemSelected and onItemsChanged before their capture report is sent.
     */
    public abstract void addImages(List<CaptureItem> images);
}
