/*
 * Image generation tab that connects the base tab's template, upload and function-list widgets to
 * a WelleVexImageTabPresenter. Template taps, upload changes and function clicks each go to the
 * presenter. generate and refresh pull request parameters and list contents from it. Open params
 * can preload a template, prompt text and reference images.
 */
package com.talvovex.wellevex.tab.image;

import android.content.Context;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.tab.WelleVexBaseTabWidget;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateConfig;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;

import action.ActionHandler;
import collection.CollectionUtils;
import mellazo.upload.MellaZoTask;

import java.util.List;
import java.util.Map;

/**
 * The image-generation tab; the settings logic lives in WelleVexImageTabPresenter.
 */
public class WelleVexImageTabWidget extends WelleVexBaseTabWidget {
    private WelleVexImageTabPresenter presenter;

    public WelleVexImageTabWidget(@NonNull Context context, ActionHandler handler) {
        super(context, handler, "ai_image");
        this.presenter = new WelleVexImageTabPresenter(this);
    }

    @Override // com.talvovex.wellevex.tab.WelleVexBaseTabWidget
    public void onBeforeInput() {
        // Any open settings popup is closed before input begins.
        this.presenter.dismissPopup();
    }

    @Override // com.talvovex.wellevex.tab.WelleVexBaseTabWidget
    protected void bindListeners() {
        super.bindListeners();
        this.templateWidget.setSelectChangeListener((data, i) -> this.presenter.applyTemplate(data));
        // When z is true, the size becomes "origin" and polish is forced to "disableAutoPolish",
        // matching the polish block for reference images. When z is false, the size returns to the
        // config default and polish is left as is.
        this.uploadWidget.setListener(z -> {
            WelleVexImageTabPresenter tabPresenter = this.presenter;
            String defaultSizeId = z ? "origin" : MellaZoConfigManager.getInstance().getDefaultSizeId();
            tabPresenter.setSizeId(defaultSizeId);
            if (z) {
                tabPresenter.setPolishId("disableAutoPolish");
            }
            tabPresenter.refreshFuncList();
        });
        this.funcListWidget.setSelectChangeListener((view, funcItemModel, i) -> this.presenter.onFuncClick(view, funcItemModel));
    }

    @Override // com.talvovex.wellevex.tab.WelleVexBaseTabWidget
    protected void buildViews() {
        super.buildViews();
    }

    @Override // com.talvovex.wellevex.tab.WelleVexBaseTabWidget
    public void generate(String str, ValueCallback<Map<String, Object>> valueCallback) {
        // Only upload items in state 3 are passed on, and the presenter reads just the first.
        List<MellaZoTask> uploadItems = getUploadWidget().getItemsByState(3);
        Map<String, Object> requestParams = this.presenter.buildRequestParams(str, uploadItems);
        // A null result means the presenter has already shown its empty-input toast, so the
        // callback is not invoked.
        if (requestParams == null) {
            return;
        }
        if (valueCallback != null) {
            valueCallback.onReceiveValue(requestParams);
        }
    }

    @Override // com.talvovex.wellevex.tab.WelleVexBaseTabWidget
    public void refresh() {
        updateSendButtonState();
        List<MellaZoTemplateData> picTemplates = MellaZoTemplateConfig.getInstance().getPicTemplates();
        // Templates are replaced only when the list is non-empty and the template switch is on;
        // otherwise the widget keeps its previous data.
        if (!CollectionUtils.isEmpty(picTemplates) && MellaZoConfigManager.getInstance().isTemplateSwitchOn()) {
            this.templateWidget.setData(picTemplates);
        }
        this.presenter.refreshFuncList();
        getEditView().setHintText(MellaZoConfigManager.getInstance().getPlaceholder());
    }

    @Override // com.talvovex.wellevex.tab.WelleVexBaseTabWidget
    public void clearInput() {
        super.clearInput();
        // Clearing input also drops the template id and name, so later requests do not carry them.
        this.presenter.setTemplate(null, null);
    }

    @Override // com.talvovex.wellevex.tab.WelleVexBaseTabWidget
    public void setOpenParams(WelleVexOpenParams openParams) {
        super.setOpenParams(openParams);
        // Reference images stay public unless jump data exists and sets showReferImage to a value
        // other than 1.
        boolean refImgPublic = openParams == null || openParams.getJumpData() == null || openParams.getJumpData().showReferImage == 1;
        // Applies only when this tab's display type equals the one the open params generate with.
        // ensureTemplateData must run first so applyJumpToPicTemplate gets a non-null settings
        // object. The jump data is dereferenced, so it must be present on this path.
        if (openParams != null && tabItem.getDisplayType() == openParams.getGenDisplayType()) {
            this.presenter.ensureTemplateData();
            MellaZoJumpData jumpData = openParams.getJumpData();
            WelleVexHelper.applyJumpToPicTemplate(jumpData, this.presenter.getTemplateData());
            getEditView().setContent(jumpData.q, true);
            List<MellaZoTask> imageItems = openParams.buildImageItems();
            this.uploadWidget.setFileItems(imageItems, true);
            // The mask is replaced only in less mode with at least one preloaded image.
            boolean replaceMask = openParams.shouldUseLessMode() && !imageItems.isEmpty();
            this.uploadWidget.setRefImgPublic(refImgPublic);
            this.uploadWidget.setReplaceMask(replaceMask);
            this.presenter.setTemplate(jumpData.templateId, jumpData.templateName);
            this.presenter.refreshFuncList();
        }
    }
}
