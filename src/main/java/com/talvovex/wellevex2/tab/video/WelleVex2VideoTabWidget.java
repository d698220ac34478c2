/*
 * Connects the video tab's child widgets to WelleVex2VideoTabPresenter and keeps them in step with
 * it. A change in upload count switches between origin and default size. Open params whose display
 * type matches this tab pre-fill the prompt, the template and the images. Request parameters are
 * built from the prompt plus upload items of type 3. Listeners are attached as the base class
 * hands over each child widget.
 */
package com.talvovex.wellevex2.tab.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.wellevex2.tab.common.upload.UploadListener;
import com.talvovex.wellevex2.tab.common.upload.UploadListenerAdapter;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;

import action.ActionHandler;
import mellazo.upload.MellaZoTask;

import java.util.List;
import java.util.Map;

public class WelleVex2VideoTabWidget extends WelleVex2BaseTabWidget {

    private WelleVex2VideoTabPresenter presenter;

    /**
     * Any upload switches the size to "origin" and turns polish off. When the count drops to zero,
     * the size returns to the config default and useOriginSize clears, while polish keeps whatever
     * value it has.
     */
    private UploadListener uploadListener = new UploadListenerAdapter() {
        @Override
        public void onCountChanged(int count) {
            String sizeId = count > 0 ? "origin" : AiVideoConfigManager.getInstance().getDefaultSizeId();
            presenter.ensureTemplateData();
            presenter.useOriginSize = "origin".equals(sizeId);
            presenter.templateData.sizeId = sizeId;
            if (count > 0) {
                presenter.ensureTemplateData();
                presenter.templateData.polishId = "disableAutoPolish";
            }
            presenter.refreshFuncList();
        }
    };

    public WelleVex2VideoTabWidget(@NonNull Context context, ActionHandler actionHandler) {
        super(context, actionHandler, "ai_video");
        presenter = new WelleVex2VideoTabPresenter(context, this);
    }

    @Override
    protected void bindEditListeners() {
        super.bindEditListeners();
        funcListWidget.setSelectChangeListener((view, item, position) -> {
            presenter.onFuncClick(view, item);
        });
    }

    @Override
    public Map<String, Object> buildRequestParams(String prompt) {
        // Only upload items of type 3 are passed as reference images.
        return presenter.buildGenerateParams(prompt, getUploadWidget().getFileItemsByType(3));
    }

    @Override
    public void refresh() {
        refreshSendState();
        presenter.refreshFuncList();
        getEditView().setHintText("描述你想要的视频主体、动作、运镜");
        // The credit cost is looked up under "txtImageToVideo" on every refresh.
        setCreditValue(ASCreditManager.INSTANCE.getCreditCost("txtImageToVideo"));
    }

    @Override
    public void setOpenParams(WelleVexOpenParams openParams) {
        super.setOpenParams(openParams);
        boolean showReferImage = true;
        // showReferImage stays true unless jump data exists with showReferImage other than 1.
        if (openParams == null || openParams.getJumpData() == null || openParams.getJumpData().showReferImage == 1) {
            showReferImage = true;
        } else {
            showReferImage = false;
        }
        // Params meant for another display type stop here, after the base class has already
        // received them.
        if (openParams == null || tabItem.getDisplayType() != openParams.getGenDisplayType()) {
            return;
        }
        presenter.ensureTemplateData();
        MellaZoJumpData jumpData = openParams.getJumpData();
        WelleVexHelper.applyJumpToTemplate(jumpData, presenter.templateData);
        getEditView().setInputText(jumpData.q, true);
        if (getUploadWidget() != null) {
            List<MellaZoTask> taskList = openParams.buildImageItems();
            getUploadWidget().setFileItems(taskList, true);
            boolean replaceMask = false;
            // Less mode with at least one image turns the replace mask on.
            if (openParams.shouldUseLessMode() && !taskList.isEmpty()) {
                replaceMask = true;
            }
            getUploadWidget().setRefImgPublic(showReferImage);
            getUploadWidget().setReplaceMask(replaceMask);
        }
        // The source set here is what buildGenerateParams later copies into the request as id and
        // name.
        presenter.setSource(jumpData.templateId, jumpData.templateName);
        presenter.refreshFuncList();
    }

    @Override
    public void setTemplateWidget(WelleVex2TemplateWidget templateWidget) {
        super.setTemplateWidget(templateWidget);
        if (templateWidget != null) {
            templateWidget.setItemClickListener((template, position) -> presenter.handleTemplateClick(template));
        }
    }

    @Override
    public void setUploadWidget(WelleVex2UploadWidget uploadWidget) {
        super.setUploadWidget(uploadWidget);
        if (uploadWidget != null) {
            uploadWidget.addListener(uploadListener);
        }
    }

    @Override
    public void onInputReset() {
        // Closes and drops the popup; the presenter creates a new one on the next size click.
        if (presenter.sizePopup != null) {
            presenter.sizePopup.dismiss();
            presenter.sizePopup = null;
        }
    }

    @Override
    protected void resetInput() {
        super.resetInput();
        // After the base reset, the presenter's clearSource runs; setOpenParams is where setSource
        // fills the source from jump data.
        presenter.clearSource();
    }
}
