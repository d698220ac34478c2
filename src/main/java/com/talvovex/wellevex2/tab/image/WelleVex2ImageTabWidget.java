/*
 * Image tab widget that hands function bar clicks, template clicks and open parameters to its
 * presenter. It keeps the input hint in step with whether images are uploaded. An upload listener
 * switches the size to "origin" and turns polish off while files are present, then restores the
 * default size when the count drops to zero. Request parameters combine the presenter's selection
 * with uploaded tasks of one type.
 */
package com.talvovex.wellevex2.tab.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.wellevex2.tab.common.upload.UploadListener;
import com.talvovex.wellevex2.tab.common.upload.UploadListenerAdapter;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;

import java.util.List;
import java.util.Map;

import action.ActionHandler;
import mellazo.upload.MellaZoTask;

public class WelleVex2ImageTabWidget extends WelleVex2BaseTabWidget {

    private ImageTabPresenter presenter;

    public WelleVex2ImageTabWidget(@NonNull Context context, ActionHandler handler) {
        super(context, handler, "ai_image");
        // Assigned after the base constructor returns, so presenter is still null in any base code
        // that runs during super.
        presenter = new ImageTabPresenter(context, this);
    }

    @Override
    protected void buildViews() {
        super.buildViews();
    }

    @Override
    public void onInputReset() {
        presenter.dismissPopup();
    }

    @Override
    protected void bindEditListeners() {
        super.bindEditListeners();
        funcListWidget.setSelectChangeListener((view, item, position) -> {
            // Every function bar click goes to onFuncClick, which ignores null items.
            presenter.onFuncClick(view, item);
        });
    }

    @Override
    public Map<String, Object> buildRequestParams(String userInput) {
        // Only upload items of type 3 are sent with the request.
        List<MellaZoTask> taskList = getUploadWidget().getFileItemsByType(3);
        return presenter.buildParams(userInput, taskList);
    }

    @Override
    public void refresh() {
        refreshSendState();
        presenter.refreshFuncList();
        updateHintText();
    }

    @Override
    protected void resetInput() {
        super.resetInput();
        // Clears the source id and name that setOpenParams stored from the jump data.
        presenter.clearSource();
        updateHintText();
    }

    private void updateHintText() {
        getEditView().setHintText((uploadWidget != null && !uploadWidget.getFileItems().isEmpty())
                ? "描述你想如何修改图片" : "导入图片后描述如何修图，或输入文字生图");
    }

    @Override
    public void setOpenParams(WelleVexOpenParams params) {
        super.setOpenParams(params);
        // True when there are no params or no jump data, otherwise only when showReferImage equals
        // 1.
        boolean referImgPubShow = (params == null || params.getJumpData() == null)
                || params.getJumpData().showReferImage == 1;

        // Jump data is applied only when this tab's display type matches the requested one;
        // ensureTemplateData runs first so the helper gets a non-null template to fill.
        if (params != null && tabItem.getDisplayType() == params.getGenDisplayType()) {
            presenter.ensureTemplateData();
            MellaZoJumpData jumpData = params.getJumpData();
            WelleVexHelper.applyJumpToTemplate(jumpData, presenter.getTemplateData());
            // 展示输入框内容
            getEditView().setInputText(jumpData.q, true);
            List<MellaZoTask> fileItems = params.buildImageItems();
            if (uploadWidget != null) {
                uploadWidget.setFileItems(fileItems, true);
                // The mask is replaced only in less mode with at least one image item.
                boolean replaceMask = params.shouldUseLessMode() && !fileItems.isEmpty();
                uploadWidget.setRefImgPublic(referImgPubShow);
                uploadWidget.setReplaceMask(replaceMask);
            }
            presenter.setSource(jumpData.templateId, jumpData.templateName);
            // Rebuilt last so the bar reflects the ids the jump data applied.
            presenter.refreshFuncList();
        }
    }

    @Override
    public void setTemplateWidget(WelleVex2TemplateWidget templateWidget) {
        super.setTemplateWidget(templateWidget);
        if (templateWidget != null) {
            templateWidget.setItemClickListener((rawData, postion) -> {
                presenter.handleTemplateClick(rawData);
            });
        }
    }

    @Override
    public void setUploadWidget(WelleVex2UploadWidget uploadWidget) {
        super.setUploadWidget(uploadWidget);
        if (uploadWidget != null) {
            uploadWidget.addListener(uploadListener);
        }
    }

    private UploadListener uploadListener = new UploadListenerAdapter() {
        @Override
        public void onCountChanged(int count) {
            // Example: two files set size "origin", which also sets isOriginSize; zero files
            // restore the configured default size.
            presenter.setSizeId(count > 0 ? "origin" : MellaZoConfigManager.getInstance().getDefaultSizeId());
            if (count > 0) {
                // Polish is forced off on upload but is not restored when the count returns to
                // zero.
                presenter.setPolishId("disableAutoPolish");
            }
            presenter.refreshFuncList();
            updateHintText();
        }
    };
}
