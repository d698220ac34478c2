/*
 * Drives the image tab's function bar. It keeps one lazily built set of size, style, clarity and
 * polish ids, changes them from popups opened by function clicks, and rebuilds the bar from them.
 * It also copies them into request parameters. Each reader and writer calls ensureTemplateData
 * first, so the ids start from configured defaults, with polish read from preferences. After a
 * change, refreshFuncList must run for the bar to show it.
 */
package com.talvovex.wellevex2.tab.image;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.wellevex.tab.common.func.FuncItemModel;
import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabPresenter;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.alrivik.feature.searchpage.mellazo.MellaZoFuncSelectPopup;
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupBase;
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupWindow;
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptPunctuationKt;
import com.alrivik.feature.searchpage.mellazo.promptselect.QkEvoMellaZoPromptSelectView;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;

import collectionutil.CollectionUtils;
import app.prefs2.PrefsUtil;
import switches.AiPicSwitch;
import mellazo.upload.MellaZoTask;

class ImageTabPresenter extends WelleVex2BaseTabPresenter {

    /**
     * Last popup opened from onFuncClick; each new popup replaces it and dismissPopup clears it.
     */
    private MellaZoPopupBase popup;
    private WelleVex2TemplateData templateData;
    /**
     * True only while the last size passed to setSizeId was "origin"; the scale click and
     * refreshFuncList read it together with the AI picture switch.
     */
    private boolean isOriginSize = false;

    public ImageTabPresenter(Context context, WelleVex2BaseTabWidget tabWidget) {
        super(context, tabWidget);
    }

    @Override
    protected boolean handleTemplateClick(WelleVex2TemplateData rawData) {
        // A null template is rejected here before the base handler sees it; otherwise the base
        // result is returned unchanged.
        if (rawData == null) return false;
        boolean handle = super.handleTemplateClick(rawData);
        if (handle) return true;
        return false;
    }

    void ensureTemplateData() {
        if (templateData != null) return;
        templateData = new WelleVex2TemplateData();
        templateData.sizeId = MellaZoConfigManager.getInstance().getDefaultSizeId();
        templateData.featureId = MellaZoConfigManager.getInstance().getDefaultFeatureId();
        templateData.clarityId = MellaZoConfigManager.getInstance().getDefaultClarityId();
        String defaultPolishId = MellaZoConfigManager.getInstance().getDefaultPolishId();
        // The polish toggle stores its choice under this key, so a newly built template picks up
        // the last toggle and falls back to the configured default only when nothing was stored.
        templateData.polishId = PrefsUtil.getString("ai_pic_auto_polish_id", defaultPolishId);
    }

    void onFuncClick(View view, FuncItemModel item) {
        if (item == null) return;

        String key = item.getKey();
        switch (key) {
            case "mellaZoPolish":
                WelleVexStatKt.reportAiPolishTagClick(widget.getOpenParams());
                // Polish cannot be toggled while the upload widget holds any file; the tab
                // widget's upload listener also forces polish off when files arrive.
                if (!widget.getUploadWidget().getFileItems().isEmpty()) {
                    ToastManager.getInstance().showToast("参考图模式下无法润色", Toast.LENGTH_SHORT);
                    return;
                }

                if (!CollectionUtils.isEmpty(MellaZoConfigManager.getInstance().getPolishList())) {
                    ensureTemplateData();
                    String currentPolishId = templateData.polishId;
                    // Flips between two values: "autoPolish" becomes "disableAutoPolish", and any
                    // other id, including a configured default, becomes "autoPolish".
                    String newPolishId = "autoPolish".equals(currentPolishId)
                            ? "disableAutoPolish"
                            : "autoPolish";
                    PrefsUtil.putString("ai_pic_auto_polish_id", newPolishId);
                    setPolishId(newPolishId);
                    refreshFuncList();
                }
                break;
            case "mellaZoPrompt":
                WelleVexStatKt.reportFeatureTagClick(widget.getOpenParams());

                // The input is captured before the picker opens, so the callback appends to this
                // snapshot rather than to any later edit.
                String editText = widget.getEditView().getInputText(true);
                widget.getEditView().setKeyboardVisible(false, 0L, null);
                QkEvoMellaZoPromptSelectView.Companion.show(true, context, editText, (dialog, s) -> {
                    if (!TextUtils.isEmpty(s)) {
                        // Each non-empty pick is also recorded in the inherited keywords
                        // collection.
                        keywords.add(s);
                    }
                    // No separator when either part is blank or the text already ends with punctuation
                    boolean isEndWithPumStr = editText.isBlank() || s.isBlank()
                            || PromptPunctuationKt.isPunctuationOnly(String.valueOf(editText.charAt(editText.length() - 1)));
                    String stringSuffix = isEndWithPumStr ? "" : "，";
                    String suffix = editText + stringSuffix + s;
                    widget.getEditView().setInputText(suffix, true);
                    WelleVex2PanelLayer panelLayer = WelleVexHelper.queryPanelLayer(widget);
                    // The keyboard is shown again only while the panel layer is found and open,
                    // after a 20 ms delay.
                    if (panelLayer != null && panelLayer.isOpen()) {
                        ThreadManager.postDelayed(2, () -> {
                            // From API level 30 the keyboard is requested for the edit text
                            // itself; older versions use the forced variant that takes only a
                            // context.
                            if (Build.VERSION.SDK_INT >= 30) {
                                SystemUtil.showSoftInput(view.getContext(), widget.getEditView().getEditText());
                            } else {
                                SystemUtil.forceShowSoftInput(view.getContext());
                            }
                        }, 20L);
                    }
                });
                break;
            case "mellaZoStyle":
                if (!CollectionUtils.isEmpty(MellaZoConfigManager.getInstance().getFeatureList())) {
                    popup = new MellaZoPopupWindow(context);
                    // Picking a style stores its id and rebuilds the bar so it reflects the new
                    // style.
                    popup.setSelectChangeListener((data, position) -> {
                        ensureTemplateData();
                        templateData.featureId = data.id;
                        refreshFuncList();
                    });
                    ensureTemplateData();
                    popup.selectItem(templateData.featureId);
                    // Anchored to the function list widget rather than the tapped view, unlike the
                    // clarity and scale popups.
                    popup.showAnchored(widget.getFuncListWidget(), null);
                }
                // Reported even when the feature list is empty and no popup opens.
                WelleVexStatKt.reportStyleTagClick(widget.getOpenParams());
                break;
            case "mellaZoClarity":
                List<MellaZoFeatureData> clarityList = MellaZoConfigManager.getInstance().getClarityList();
                if (!CollectionUtils.isEmpty(clarityList)) {
                    popup = new MellaZoFuncSelectPopup(context, clarityList);
                    popup.setSelectChangeListener((data, position) -> {
                        ensureTemplateData();
                        templateData.clarityId = data.id;
                        refreshFuncList();
                    });
                    ensureTemplateData();
                    popup.selectItem(templateData.clarityId);
                    popup.showAnchored(view, null);
                }
                break;
            case "mellaZoScale":
                WelleVexStatKt.reportAspectRatioClick(widget.getOpenParams());

                // With the switch on and the origin size active, a toast is shown instead of the
                // size popup.
                if (AiPicSwitch.isEnabled() && isOriginSize) {
                    ToastManager.getInstance().showToast("默认使用参考图比例", Toast.LENGTH_SHORT);
                    return;
                }

                List<MellaZoFeatureData> scaleList = MellaZoConfigManager.getInstance().getVisibleSizeList();
                if (!CollectionUtils.isEmpty(scaleList)) {
                    popup = new MellaZoFuncSelectPopup(context, scaleList);
                    // The callback goes through setSizeId, so choosing a size also updates
                    // isOriginSize before the bar is rebuilt.
                    popup.setSelectChangeListener(new FeatureSelectCallback(this));
                    ensureTemplateData();
                    popup.selectItem(templateData.sizeId);
                    popup.showAnchored(view, null);
                }
                break;
        }

        // Whatever popup the field holds gets a dismiss listener that clears the function list
        // selection, including on keys that open no popup.
        if (popup != null) {
            popup.setOnDismissListener(() -> widget.getFuncListWidget().clearSelection());
        }
    }

    public void dismissPopup() {
        // Clearing the field after dismissing keeps a second call from dismissing the same popup
        // again.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public Map<String, Object> buildParams(String userInput, List<MellaZoTask> taskList) {
        // A fresh object carries the prompt, the inherited source id and name, and the four
        // selected ids, so building a request does not pass the stored selection itself.
        WelleVex2TemplateData data = new WelleVex2TemplateData();
        data.prompt = userInput;
        data.id = sourceId;
        data.name = sourceName;
        ensureTemplateData();
        data.sizeId = templateData.sizeId;
        ensureTemplateData();
        data.polishId = templateData.polishId;
        ensureTemplateData();
        data.featureId = templateData.featureId;
        ensureTemplateData();
        data.clarityId = templateData.clarityId;
        return buildParams(taskList, data, true);
    }

    /**
     * Returns null until something has called ensureTemplateData; the tab widget calls it before
     * using the result.
     */
    WelleVex2TemplateData getTemplateData() {
        return templateData;
    }

    void setPolishId(String polishId) {
        ensureTemplateData();
        templateData.polishId = polishId;
    }

    void setSizeId(String sizeId) {
        ensureTemplateData();
        // Any size other than "origin", including null, clears the flag.
        isOriginSize = "origin".equals(sizeId);
        templateData.sizeId = sizeId;
    }

    void refreshFuncList() {
        ensureTemplateData();
        boolean originSizeByGallery = AiPicSwitch.isEnabled() && isOriginSize;
        ensureTemplateData();
        String featureId = templateData.featureId;
        // Example: with the switch on and the flag set, the bar shows "origin"; with the switch
        // off it shows the stored size id even when the flag is set.
        String sizeId = originSizeByGallery ? "origin" : templateData.sizeId;
        ensureTemplateData();
        String polishId = templateData.polishId;
        List<FuncItemModel> dataList = WelleVexHelper.buildFeatureFuncList(
                featureId, sizeId, polishId,
                widget.getOpenParams() != null && widget.getOpenParams().shouldUseLessMode());
        widget.getFuncListWidget().setData(dataList);
    }
}
