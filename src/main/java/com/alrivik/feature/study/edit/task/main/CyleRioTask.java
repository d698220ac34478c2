/*
 * Wraps a CyleRioContext and the page handler built from it, and turns captured items into page
 * models for the edit screen. Both constructors set docType and editContext, create the handler
 * through ensureSession, and give its result store to the context. Subclasses override
 * ensureSession to build a different handler. stop and release destroy the handler and drop it.
 * getSession, submitResults and ensureSession build a new one when it is needed, with auto-save
 * following the enhanced flag.
 */
package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.capture.CaptureItem;
import app.util5.StringUtils2;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.CyleRioPageHandler;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;

import java.util.ArrayList;
import java.util.List;

/**
 * 具有统一的编辑页特性
 * 同时提供 session 供外部使用
 */
public class CyleRioTask implements EditTask<PaperPageModel> {

    /**
     * Shared with the handler; during construction its paper data is set to the handler's result
     * store.
     */
    @NonNull
    protected final CyleRioContext editContext;
    @NonNull
    protected String docType;
    /**
     * Null after stop or release until ensureSession builds a new handler; use getSession when it
     * may have been dropped.
     */
    protected CyleRioPageHandler session;

    /**
     * Starts false, so a handler made in the base constructor begins with auto-save off.
     */
    protected boolean enhanced = false;

    /**
     * Builds one wrapper per capture, each sharing the handler's page model, and passes the list
     * to buildResults; an empty list is passed on as empty. ensureSession runs first because stop
     * or release may have dropped the handler.
     */
    public void submitResults(List<CaptureItem> captureList, boolean needObtainPageModel) {
        ensureSession();
        ArrayList<PaperPageModel.PageModelWrapper> pageList = new ArrayList<>();
        for (CaptureItem captureBuilder : captureList) {
            PaperPageModel.PageModelWrapper pageModelWrapper = new PaperPageModel.PageModelWrapper(
                    captureBuilder.getTaskId(), session.getPageModel()
            );
            pageModelWrapper.setPaperId(captureBuilder.getSourcePath());
            // The final image url is the key from BaseImageTaskManager.buildCacheKey with false,
            // set only when the file image exists and its path is not blank.
            if (captureBuilder.getFileImage() != null && !StringUtils2.isBlank(captureBuilder.getFileImage().getPath())) {
                String cacheId = BaseImageTaskManager.buildCacheKey(captureBuilder, false);
                pageModelWrapper.setFinalImageUrl(cacheId);
            }
            // The corners set both the crop rectangle (with 0 as its second argument) and the page
            // list; when there are no corners, neither is set.
            if (captureBuilder.getCorners() != null) {
                pageModelWrapper.setPageStatus(new CropRect(captureBuilder.getCorners().getCorners(), 0));
                pageModelWrapper.setPageList(new PageListModel(captureBuilder.getCorners().getCorners()));
            }
            if (!StringUtils2.isBlank(captureBuilder.getOutputPath())) {
                pageModelWrapper.setOutputPath(captureBuilder.getOutputPath());
            }
            pageModelWrapper.setCaptureMode(captureBuilder.getCaptureMode());
            // Three capture extras are copied under new names: alg_zoom becomes c_alg_zoom, man_zm
            // becomes c_man_zm, and do_af_active becomes c_af_active. Absent ones are skipped.
            if (captureBuilder.getExtras().get("alg_zoom") != null) {
                String alg_zoom = captureBuilder.getExtras().get("alg_zoom");
                pageModelWrapper.getExtraInfo().put("c_alg_zoom", alg_zoom);
            }
            if (captureBuilder.getExtras().get("man_zm") != null) {
                String man_zm = captureBuilder.getExtras().get("man_zm");
                pageModelWrapper.getExtraInfo().put("c_man_zm", man_zm);
            }
            if (captureBuilder.getExtras().get("do_af_active") != null) {
                String do_af_active = captureBuilder.getExtras().get("do_af_active");
                pageModelWrapper.getExtraInfo().put("c_af_active", do_af_active);
            }
            pageList.add(pageModelWrapper);
        }
        session.buildResults(pageList, needObtainPageModel);
    }


    /**
     * Does the same as stop; a second call to either does nothing because of the null check.
     */
    @Override
    public void release() {
        if (session != null) {
            session.destroy();
            session = null;
        }
    }

    @Override
    public void stop() {
        if (session != null) {
            session.destroy();
            session = null;
        }
    }

    /**
     * docType and editContext must be set before ensureSession runs, because an override such as
     * the one in DocumentEditTask reads both.
     */
    public CyleRioTask(CyleRioContext editContext) {
        docType = editContext.getTabId();
        this.editContext = editContext;
        ensureSession();
        editContext.setPaperData(session.getResultStore());
    }

    /**
     * A null filter manager is replaced by a new one built from docType and -1; the context is
     * then built from a session config that holds both.
     */
    public CyleRioTask(@NonNull String docType, @Nullable CyleRioFilterManager filterManager) {
        this.docType = docType;
        if (filterManager == null) {
            filterManager = new CyleRioFilterManager(docType, -1);
        }
        editContext = new CyleRioContext(
                new EditSessionConfig(
                        this.docType, filterManager
                )
        );
        ensureSession();
        editContext.setPaperData(session.getResultStore());
    }

    public CyleRioContext getEditContext() {
        return editContext;
    }

    /**
     * 和 editContext 具有良好的初始化绑定关系，理论上不应该为 null
     *
     * @return session
     */
    public CyleRioPageHandler getSession() {
        ensureSession();
        return session;
    }

    /**
     * Creates the handler only when none exists, so repeated calls reuse it; a new handler takes
     * the current enhanced value for auto-save.
     */
    protected void ensureSession() {
        if (session == null) {
            session = new CyleRioPageHandler(editContext);
            session.setAutoSave(enhanced);
        }
    }

    /**
     * The value is applied to a live handler at once; a handler built later gets it through
     * ensureSession.
     */
    public void setEnhanced(boolean enhanced) {
        this.enhanced = enhanced;
        if (session != null) {
            session.setAutoSave(enhanced);
        }
    }
}
