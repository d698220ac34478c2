/*
 * Holds the video tab's generation choices (size, polish and background music) and turns them into
 * the function list and the request parameters. templateData is created lazily by
 * ensureTemplateData, which callers invoke before touching the field; the polish and bgm choices
 * are saved to prefs and read back when that data is created. Function clicks toggle those
 * settings, open the size popup or open the image picker, and refreshFuncList rebuilds the list
 * from the current state. useOriginSize overrides the stored size with "origin" both in the list
 * and in buildGenerateParams.
 */
package com.talvovex.wellevex2.tab.video;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.wellevex.tab.common.func.FuncItemModel;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabPresenter;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupBase;
import com.alrivik.feature.searchpage.aivideo.AiVideoFuncSelectPopup;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.feature.searchpage.cms.AiVideoFeatureData;
import com.alrivik.ui.toast.ToastManager;

import mellazo.upload.MellaZoTask;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import switches.AiPicSwitch;
import collectionutil.CollectionUtils;

import java.util.List;
import java.util.Map;

class WelleVex2VideoTabPresenter extends WelleVex2BaseTabPresenter {

    /**
     * Last size popup opened; kept so that its dismissal can clear the list selection and
     * onInputReset can close it.
     */
    MellaZoPopupBase sizePopup;

    /**
     * True while the size is "origin"; set both by the size popup and by the upload count
     * listener.
     */
    boolean useOriginSize = false;

    /**
     * Current choices; null until ensureTemplateData runs.
     */
    WelleVex2TemplateData templateData;

    public WelleVex2VideoTabPresenter(Context context, WelleVex2BaseTabWidget widget) {
        super(context, widget);
    }

    @Override
    protected boolean handleTemplateClick(WelleVex2TemplateData templateData) {
        if (templateData == null) {
            return false;
        }
        boolean res = super.handleTemplateClick(templateData);
        if (res) {
            return true;
        }
        return res;
    }

    /**
     * Size always comes from the config default when the data is created. Polish and bgm prefer
     * the values saved in prefs and fall back to the config defaults.
     */
    void ensureTemplateData() {
        if (templateData != null) {
            return;
        }
        templateData = new WelleVex2TemplateData();
        templateData.sizeId = AiVideoConfigManager.getInstance().getDefaultSizeId();
        String defaultAutoBgmId = AiVideoConfigManager.getInstance().getDefaultBgmId();
        templateData.bgmId = PrefsUtil.getString("ai_video_auto_bgm_id", defaultAutoBgmId);
        String defaultPolishId = AiVideoConfigManager.getInstance().getDefaultPolishId();
        templateData.polishId = PrefsUtil.getString("ai_video_auto_polish_id", defaultPolishId);
    }

    void onFuncClick(View view, FuncItemModel funcItemModel) {
        if (funcItemModel == null) {
            return;
        }
        // Unknown keys do nothing here but still reach the dismiss-listener step below.
        switch (funcItemModel.getKey()) {
            case "headTailFrame":
                openImagePicker(true);
                break;
            case "polish":
                WelleVexStatKt.reportAiPolishTagClick(widget.getOpenParams());
                // Polish cannot be toggled while any upload item exists. The upload listener also
                // sets it to "disableAutoPolish" when the count is above zero.
                if (!widget.getUploadWidget().getFileItems().isEmpty()) {
                    ToastManager.getInstance().showToast("参考图模式下无法润色", Toast.LENGTH_SHORT);
                    return;
                }
                if (!CollectionUtils.isEmpty(AiVideoConfigManager.getInstance().getPolishList())) {
                    ensureTemplateData();
                    // "autoPolish" becomes "disableAutoPolish", and any other value, a config
                    // default included, becomes "autoPolish". The new value is saved to prefs so
                    // that template data created later starts from it.
                    String newValue = "autoPolish".equals(templateData.polishId) ? "disableAutoPolish" : "autoPolish";
                    PrefsUtil.putString("ai_video_auto_polish_id", newValue);
                    ensureTemplateData();
                    templateData.polishId = newValue;
                    refreshFuncList();
                }
                break;
            case "bgm":
                WelleVexStatKt.reportBgmTagClick(widget.getOpenParams());
                if (!CollectionUtils.isEmpty(AiVideoConfigManager.getInstance().getBgmList())) {
                    ensureTemplateData();
                    // Same toggle for background music, between "autoBgm" and "disableAutoBgm",
                    // also saved to prefs.
                    String newValue = "autoBgm".equals(templateData.bgmId) ? "disableAutoBgm" : "autoBgm";
                    PrefsUtil.putString("ai_video_auto_bgm_id", newValue);
                    ensureTemplateData();
                    templateData.bgmId = newValue;
                    refreshFuncList();
                }
                break;
            case "size":
                // With the switch on and origin size active, no popup opens; a toast says the
                // reference image's ratio is used.
                if (AiPicSwitch.isEnabled() && useOriginSize) {
                    ToastManager.getInstance().showToast("默认使用参考图比例", Toast.LENGTH_SHORT);
                    return;
                }
                List<AiVideoFeatureData> sizes = AiVideoConfigManager.getInstance().getVisibleSizeList();
                if (!CollectionUtils.isEmpty(sizes)) {
                    sizePopup = new AiVideoFuncSelectPopup(context, sizes);
                    sizePopup.setSelectChangeListener(new VideoSizeSelectListener(this));
                    String selectId;
                    if (useOriginSize) {
                        selectId = "origin";
                    } else {
                        ensureTemplateData();
                        selectId = templateData.sizeId;
                    }
                    sizePopup.selectItem(selectId);
                    sizePopup.showAnchored(view, null);
                }
                // Reported whether or not the popup opened.
                WelleVexStatKt.reportAspectRatioClick(widget.getOpenParams());
                break;
            default:
                break;
        }
        // Runs after any key, so a popup kept from an earlier size click also gets its dismiss
        // listener set again.
        if (sizePopup != null) {
            sizePopup.setOnDismissListener(() -> {
                widget.getFuncListWidget().clearSelection();
            });
        }
    }

    void refreshFuncList() {
        ensureTemplateData();
        // Example: useOriginSize true yields "origin"; false yields templateData.sizeId, whatever
        // the switch state.
        String sizeId = AiPicSwitch.isEnabled() && useOriginSize ? "origin" : (useOriginSize ? "origin" : templateData.sizeId);
        List<FuncItemModel> funcItems = WelleVexHelper.buildVideoFuncList(sizeId, templateData.polishId, templateData.bgmId, widget.getOpenParams() != null && widget.getOpenParams().shouldUseLessMode());
        widget.getFuncListWidget().setData(funcItems);
    }

    /**
     * Builds a new template object per request, separate from the stored templateData. It copies
     * in the prompt, the source id and name, the size ("origin" when useOriginSize is set), polish
     * and bgm.
     */
    public Map<String, Object> buildGenerateParams(String prompt, List<MellaZoTask> refImgItems) {
        WelleVex2TemplateData templateData = new WelleVex2TemplateData();
        templateData.prompt = prompt;
        templateData.id = sourceId;
        templateData.name = sourceName;
        String sizeId;
        if (useOriginSize) {
            sizeId = "origin";
        } else {
            ensureTemplateData();
            sizeId = this.templateData.sizeId;
        }
        templateData.sizeId = sizeId;
        ensureTemplateData();
        templateData.polishId = this.templateData.polishId;
        ensureTemplateData();
        templateData.bgmId = this.templateData.bgmId;
        return buildParams(refImgItems, templateData, true);
    }

    private void openImagePicker(boolean checkLimit) {
        // With checkLimit set, the picker opens only if at most one item is already uploaded. The
        // keyboard is hidden first, with a callback that sends the open-picker message carrying an
        // ImagePickCallback.
        if (!checkLimit || widget.getUploadWidget().getFileItems().size() <= 1) {
            widget.getEditView().setKeyboardVisible(false, 0L, new Runnable() {
                @Override
                public void run() {
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_IMAGE_PICKER, 0, 0, new ImagePickCallback(WelleVex2VideoTabPresenter.this));
                }
            });
        } else {
            ToastManager.getInstance().showToast("图片选择数量已达上限", Toast.LENGTH_SHORT);
        }
    }
}
