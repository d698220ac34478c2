/*
 * Presenter for the page editing step. It turns captured pages into page models, stamps each with
 * the current filter, flags and crop from the shared edit context, and hands them to the result
 * store in one AddPagesRequest. The constructor attaches a ScanDataList as the context's edit
 * listener, and buildResults later reports each new result image to it. The editing flag decides
 * readiness, whether additions ask for a refresh and whether this handler listens to the store.
 * saveIfChanged pushes select-all only when the value changes.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import format.PaperResultFormatter;

import app.scan.ScanDataList;
import app.scan.StudyEditCallback;

import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.ScanPelreTo;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.update.AddPagesRequest;

import java.util.ArrayList;
import java.util.List;

import cache.CacheCleaner;

public class CyleRioPageHandler extends AbstractCyleRioPresenter {

    /**
     * lastSaved holds the select-all value last pushed by saveIfChanged. firstRun forces the first
     * push even when that value equals lastSaved's default of false.
     */
    private boolean editing, lastSaved;
    private boolean firstRun = true;

    protected final CyleRioFilterManager paperState;
    private boolean paperMode;
    private boolean flag64;
    /**
     * Created in the constructor as a ScanDataList; buildResults casts it back to that type when
     * reporting result images.
     */
    protected StudyEditCallback filterSource;

    public CyleRioPageHandler(@NonNull CyleRioContext context) {
        super(context);
        paperState = context.getContextConfig();
        filterSource = new ScanDataList();
        context.setEditListener(filterSource);
    }

    @Override
    public boolean isReady() {
        return editing;
    }

    /**
     * While editing, pushes false to every page through applyToAll before answering. The callback
     * always receives true synchronously and the method returns false, so callers do not wait on
     * it.
     */
    @Override
    public boolean checkReady(@NonNull final ValueCallback<Boolean> callback) {
        boolean isBlocking = false;
        if (editing) {
            resultStore.applyToAll(false);
        }

        callback.onReceiveValue(Boolean.TRUE);
        return isBlocking;
    }

    public PageStateHolder getPageModel() {
        return resultStore.getPageStateHolder();
    }

    /** The context keeps the captured zoom range (set/getMaxZoomValue, set/getMinZoom) for the session. */
    public CyleRioContext getCaptureInfo() {
        return context;
    }

    public CyleRioFilterManager getPaperState() {
        return paperState;
    }

    /**
     * True when the filter manager holds a current filter (the type selected from the entry's
     * filter_type, or its initial one).
     */
    public boolean hasFilter() {
        return paperState.findCurrentFilter() != null;
    }

    /**
     * Set by CameraOpenAdapter when the entry asked for the paper filter (type 1024) but the
     * filter manager could not select it.
     */
    public void setPaperMode(boolean paperMode) {
        this.paperMode = paperMode;
    }

    /**
     * Like setPaperMode, for filter type 64.
     */
    public void setFlag64(boolean flag64) {
        this.flag64 = flag64;
    }

    public boolean isAutoCrop() {
        return context.isAutoCropEnabled();
    }

    public boolean hasWatermark() {
        return context.isWatermarkEnabled();
    }

    /**
     * Stamps each page with the filter type (auto-crop flag plus the current config's image type),
     * the selected, locked and original flags and the context's result data. It then applies the
     * sign config's format param and adds all pages in one request. A false flag also clears the
     * cache, and the flag is then passed to saveIfChanged. Returns the new models in input order;
     * an empty input still sends an empty request.
     */
    public List<PaperPageModel> buildResults(List<PaperPageModel.PageModelWrapper> pages, boolean flag) {
        ArrayList<PaperPageModel> pageModelList = new ArrayList<>();
        for (PaperPageModel.PageModelWrapper page : pages) {
            CyleRioInfo paperState = this.paperState.getCurrentConfig();
            applyTabInfo(page);
            CyleRioContext context = this.context;
            page.setFilterType(new PaperFilterType(context.isAutoCropEnabled(), paperState.getImageType()));
            page.setSelected(context.isSelectedFlag());
            page.setLocked(context.isLocked());
            page.setOriginal(context.isOriginal());
            page.setPaperPageInfo(context.getResultData());

            // Only a missing page info gets the default crop here: CropRect(null, 1) in free-crop
            // mode, otherwise the full frame.
            if (page.getPageInfo() == null) {
                page.setPageStatus(context.isFreeCrop() ? new CropRect(null, 1) : CropRect.createFullFrame());
            }
            PaperResultFormatter formatter = new PaperResultFormatter(page);
            formatter.apply(context.getSignConfig().getFormatParam());
            pageModelList.add(addResult(page));
        }
        // Reports each new main page's result image and type to the ScanDataList; models without a
        // main page are skipped.
        if ((filterSource) != null &&!pageModelList.isEmpty()) {
            for(PaperPageModel model : pageModelList) {
                if (model.getMainPage()!= null) {
                    ((ScanDataList) filterSource).onItemEdited(model.getMainPage().getResultImage(), model.getMainPage().getResultType());
                }
            }
        }

        final AddPagesRequest.Builder builder = new AddPagesRequest.Builder();
        // Asks the store to refresh only when not in editing mode.
        builder.setNeedRefresh(!editing);
        builder.setPages(pageModelList);

        AddPagesRequest request = builder.build();
        resultStore.applyUpdate(request);
        if (!flag) {
            CacheCleaner.getInstance().clean();
        }
        saveIfChanged(flag);
        return pageModelList;
    }

    /**
     * Turning editing on registers this handler as the store's listener; turning it off leaves the
     * listener in place.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            resultStore.setListener(this);
        }
    }

    public void setAutoSave(boolean autoSave) {
        // Auto-detect is on only when requested and allowed by ScanPelreTo; for example,
        // setAutoSave(true) with the feature disabled stores false.
        boolean enable = autoSave && ScanPelreTo.isAutoDetectFilterEnabled();
        context.setAutoDetectFilter(enable);
    }

    public void setShowGuide(boolean show) {
        context.setShowGuide(show);
    }

    public void setFilterEnabled(boolean enabled) {
        context.setFilterEnabled(enabled);
    }

    public void setCropEnabled(boolean enabled) {
        context.setCropEnabled(enabled);
    }

    public void setPaperFilter(TranslateArgs filter) {
        context.setPaperFilter(filter);
    }

    /**
     * The task's name for reset: releases every page of the session and clears the results.
     */
    public void destroy() {
        reset();
    }

    /**
     * Pushes select-all only on the first call or when the value changes: calls with true, true,
     * false push true, skip, then push false.
     */
    protected final void saveIfChanged(boolean save) {
        if ((firstRun) || lastSaved != save) {
            firstRun = false;
            lastSaved = save;
            resultStore.setSelectAll(save);
        }
    }
}
