/*
 * Keeps the image tab's generation settings and turns them into UI state and request parameters.
 * The feature, size, clarity and polish ids live in a lazily created MellaZoTemplateData, next to
 * the template id and name and any prompts picked in the prompt selector. Function-list clicks
 * reach onFuncClick, which toggles polish or opens a popup or prompt selector. Each selection
 * writes its setting and calls refreshFuncList to rebuild the widget's list. applyTemplate reacts
 * to a template tap, and buildRequestParams assembles the generate request from the text, the
 * first uploaded item's storage response and the current settings.
 */
package com.talvovex.wellevex.tab.image;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.WelleVexPanelLayer;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.wellevex.tab.WelleVexAbsTabWidget;
import com.talvovex.wellevex.tab.common.func.FuncItemModel;
import com.bririlin.browser.R;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.searchpage.mellazo.MellaZoFuncSelectPopup;
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupBase;
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupWindow;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;
import com.alrivik.feature.searchpage.mellazo.promptselect.PromptPunctuationKt;
import com.alrivik.feature.searchpage.mellazo.promptselect.QkEvoMellaZoPromptSelectView;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;
import com.alrivik.feature.searchpage.cms.MellaZoImageExtData;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import action.ActionKeys;
import action.ActionDataHelper;
import search.tools.MellaZoSwitch;
import appenv.AppEnvironment;
import collection.CollectionUtils;
import codec.UrlCodec;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import app.util5.StringUtils2;
import mellazo.upload.MellaZoTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WelleVexImageTabPresenter {
    /**
     * Created by ensureTemplateData from config defaults. Methods that read it call
     * ensureTemplateData first, but getTemplateData does not, so it can return null before that.
     */
    private MellaZoTemplateData templateData;
    private WelleVexImageTabWidget widget;
    /**
     * The last popup opened; each clarity, size or style click replaces it, and dismissPopup
     * clears it.
     */
    private MellaZoPopupBase popup = null;
    /**
     * True only while the size id is "origin". refreshFuncList and the scale click honour it only
     * while MellaZoSwitch is enabled.
     */
    private boolean originSize = false;
    /**
     * Prompts picked in the prompt selector, duplicates included, never cleared here;
     * buildRequestParams only checks whether the question still contains any of them.
     */
    private List<String> prompts = new ArrayList<>();
    /**
     * Template id and name are sent with a request only when not blank; clearInput resets both
     * through setTemplate.
     */
    private String templateId = "";
    private String templateName = "";

    public WelleVexImageTabPresenter(WelleVexImageTabWidget widget) {
        this.widget = widget;
    }

    /**
     * Runs once; later calls return at once, which is why readers can call it freely before each
     * field access.
     */
    void ensureTemplateData() {
        if (this.templateData != null) {
            return;
        }
        this.templateData = new MellaZoTemplateData();
        this.templateData.sizeId = MellaZoConfigManager.getInstance().getDefaultSizeId();
        this.templateData.featureId = MellaZoConfigManager.getInstance().getDefaultFeatureId();
        this.templateData.clarityId = MellaZoConfigManager.getInstance().getDefaultClarityId();
        String defaultPolishId = MellaZoConfigManager.getInstance().getDefaultPolishId();
        // Polish prefers the saved "ai_pic_auto_polish_id" value, which the polish toggle in
        // onFuncClick writes, so the choice outlives this presenter; the other ids always start
        // from config defaults.
        this.templateData.polishId = PrefsUtil.getString("ai_pic_auto_polish_id", defaultPolishId);
    }

    public void setTemplate(String templateId, String templateName) {
        this.templateId = templateId;
        this.templateName = templateName;
    }

    void setSizeId(String sizeId) {
        ensureTemplateData();
        // Any id other than "origin" clears the flag, so switching back to a real size re-enables
        // the size popup.
        this.originSize = "origin".equals(sizeId);
        this.templateData.sizeId = sizeId;
    }

    void setPolishId(String polishId) {
        ensureTemplateData();
        this.templateData.polishId = polishId;
    }

    /**
     * Rebuilds the function list from the current ids, with the less-mode flag false when there
     * are no open params.
     */
    void refreshFuncList() {
        ensureTemplateData();
        boolean switchOn = MellaZoSwitch.isEnabled();
        boolean useOrigin = switchOn && this.originSize;
        ensureTemplateData();
        String featureId = this.templateData.featureId;
        String sizeId;
        // The size is forced to "origin" only when the switch is on and originSize is set;
        // otherwise the stored size id is used.
        if (useOrigin) {
            sizeId = "origin";
        } else {
            ensureTemplateData();
            sizeId = this.templateData.sizeId;
        }
        ensureTemplateData();
        WelleVexOpenParams openParams = this.widget.getOpenParams();
        List<FuncItemModel> funcList = WelleVexHelper.buildFeatureFuncList(featureId, sizeId, this.templateData.polishId, openParams != null && openParams.shouldUseLessMode());
        this.widget.getFuncListWidget().setData(funcList);
    }

    /**
     * Checks run in order: a non-blank link URL wins. Next, a template without image or video ext
     * data opens the explore-more URL if it is the more item, or else fills the edit box with its
     * prompt; a blank prompt does nothing. Image and video templates open the image picker. Page
     * and picker actions are passed as the callback of toggleKeyboard(false, ...).
     */
    void applyTemplate(MellaZoTemplateData template) {
        if (StringUtils2.isNotBlank(template.linkUrl)) {
            this.widget.getEditView().toggleKeyboard(false, 0L, new Runnable() {
                @Override
                public void run() {
                    WelleVexHelper.prefetchUrl(template.linkUrl, 0L);
                }
            });
            return;
        }
        MellaZoImageExtData imageExtData = template.imageExtData;
        if (imageExtData == null || (!imageExtData.isImage() && !template.imageExtData.isVideo())) {
            if (template.isMoreItem) {
                this.widget.getEditView().toggleKeyboard(false, 0L, new Runnable() {
                    @Override
                    public void run() {
                        WelleVexHelper.prefetchUrl(MellaZoConfigManager.getInstance().getExploreMoreUrl(), 0L);
                    }
                });
                return;
            } else {
                final String str = template.prompt;
                if (StringUtils2.isNotBlank(str)) {
                    this.widget.getEditView().setContent(str, true);
                    return;
                }
                return;
            }
        }
        this.widget.getEditView().toggleKeyboard(false, 0L, new Runnable() {
            @Override
            public void run() {
                // The picker result builds and sends a request directly from the template's own
                // ext data, not from the presenter's current settings. Only the first picked item
                // is used.
                EventDispatcher.getInstance().sendMessage(MessageIds.PICK_IMAGE, 0, 0, new ResultFilterCallback() {
                    @Override
                    public boolean onResult(List<ImagePickerItem> list) {
                        if (list != null && !list.isEmpty()) {
                            ImagePickerItem imagePickerItem = list.get(0);
                            HashMap<String, Object> map = null;
                            if (template != null) {
                                MellaZoImageExtData extData = template.imageExtData;
                                if (extData != null) {
                                    try {
                                        String clarityId = extData.clarityId;
                                        String sizeId = extData.sizeId;
                                        String featureId = extData.featureId;
                                        // Unlike buildRequestParams, the prompt is URL-encoded
                                        // here, and a blank prompt becomes "".
                                        String query = StringUtils2.isBlank(extData.prompt) ? "" : UrlCodec.encode(extData.prompt);
                                        String polishId = template.polishId;
                                        map = new HashMap<>();
                                        map.put("q", query);
                                        map.put("features", featureId);
                                        map.put("size", sizeId);
                                        map.put("clarity", clarityId);
                                        map.put("polish", polishId);
                                        // autoPrompt is "1" only for polish "autoPolish"; for
                                        // example, "disableAutoPolish" gives "0".
                                        map.put("autoPrompt", "autoPolish".equals(polishId) ? "1" : "0");
                                        map.put("need_deep_think", "0");
                                        map.put("file_url", imagePickerItem.url);
                                        map.put("file_from", imagePickerItem.type);
                                        map.put("template_id", template.templateId);
                                    } catch (Exception e) {
                                        map = null;
                                    }
                                }
                            }
                            if (map != null) {
                                map.put("image_width", imagePickerItem.width);
                                map.put("image_height", imagePickerItem.height);
                                widget.send(null, map);
                            }
                        }
                        // Always returns false once the first result, if any, is handled.
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Style and clarity popup callbacks write the chosen item's id into the settings and rebuild
     * the list; the position is unused.
     */
    public static void onStyleSelected(WelleVexImageTabPresenter presenter, MellaZoFeatureData item, int pos) {
        String id = item.id;
        presenter.ensureTemplateData();
        presenter.templateData.featureId = id;
        presenter.refreshFuncList();
    }

    public static void onClaritySelected(WelleVexImageTabPresenter presenter, MellaZoFeatureData item, int pos) {
        String id = item.id;
        presenter.ensureTemplateData();
        presenter.templateData.clarityId = id;
        presenter.refreshFuncList();
    }

    /**
     * Maps the item key to an action index: 0 polish, 1 prompt, 2 clarity, 3 scale, 4 style. An
     * unknown key (-1) triggers no action.
     */
    void onFuncClick(final View anchor, FuncItemModel model) {
        if (model == null) {
            return;
        }
        int i;
        switch (model.getKey()) {
            case "mellaZoPolish":
                i = 0;
                break;
            case "mellaZoPrompt":
                i = 1;
                break;
            case "mellaZoClarity":
                i = 2;
                break;
            case "mellaZoScale":
                i = 3;
                break;
            case "mellaZoStyle":
                i = 4;
                break;
            default:
                i = -1;
                break;
        }
        if (i == 0) {
            WelleVexStatKt.reportAiPolishTagClick(this.widget.getOpenParams());
            // Polish is blocked with a toast while any reference file item is present.
            if (!this.widget.getUploadWidget().getFileItems().isEmpty()) {
                ToastManager.getInstance().showToast("参考图模式下无法润色", 0);
                return;
            }
            if (!CollectionUtils.isEmpty(MellaZoConfigManager.getInstance().getPolishList())) {
                ensureTemplateData();
                String polishId = this.templateData.polishId;
                String newPolishId = "autoPolish";
                // The toggle flips "autoPolish" to "disableAutoPolish"; any other current id,
                // including "disableAutoPolish", becomes "autoPolish". The new value is saved so
                // ensureTemplateData restores it later.
                if ("autoPolish".equals(polishId)) {
                    newPolishId = "disableAutoPolish";
                }
                PrefsUtil.putString("ai_pic_auto_polish_id", newPolishId);
                setPolishId(newPolishId);
                refreshFuncList();
            }
        } else if (i != 1) {
            if (i == 2) {
                final List<MellaZoFeatureData> clarityList = MellaZoConfigManager.getInstance().getClarityList();
                if (!CollectionUtils.isEmpty(clarityList)) {
                    // The clarity and size popups anchor at the clicked view and preselect the
                    // current id; nothing opens when the config list is empty.
                    this.popup = new MellaZoFuncSelectPopup(AppEnvironment.getAppContext(), clarityList);
                    this.popup.setSelectChangeListener((data, position) -> onClaritySelected(this, data, position));
                    MellaZoPopupBase clarityPopup = this.popup;
                    ensureTemplateData();
                    clarityPopup.selectItem(this.templateData.clarityId);
                    this.popup.showAnchored(anchor, null);
                }
            } else if (i == 3) {
                WelleVexStatKt.reportAspectRatioClick(this.widget.getOpenParams());
                // With the origin size in force, the size popup is replaced by a toast.
                if (MellaZoSwitch.isEnabled() && this.originSize) {
                    ToastManager.getInstance().showToast("默认使用参考图比例", 0);
                    return;
                }
                List<MellaZoFeatureData> visibleSizeList = MellaZoConfigManager.getInstance().getVisibleSizeList();
                if (!CollectionUtils.isEmpty(visibleSizeList)) {
                    this.popup = new MellaZoFuncSelectPopup(AppEnvironment.getAppContext(), visibleSizeList);
                    this.popup.setSelectChangeListener(new FeatureSelectListener(this));
                    MellaZoPopupBase sizePopup = this.popup;
                    ensureTemplateData();
                    sizePopup.selectItem(this.templateData.sizeId);
                    this.popup.showAnchored(anchor, null);
                }
            } else if (i == 4) {
                if (!CollectionUtils.isEmpty(MellaZoConfigManager.getInstance().getFeatureList())) {
                    this.popup = new MellaZoPopupWindow(AppEnvironment.getAppContext());
                    this.popup.setSelectChangeListener((data, position) -> onStyleSelected(this, data, position));
                    MellaZoPopupBase stylePopup = this.popup;
                    ensureTemplateData();
                    stylePopup.selectItem(this.templateData.featureId);
                    // The style popup anchors to the whole function list instead of the clicked
                    // item, and the style click is reported even when the feature list is empty.
                    this.popup.showAnchored(this.widget.getFuncListWidget(), null);
                }
                WelleVexStatKt.reportStyleTagClick(this.widget.getOpenParams());
            }
        } else {
            WelleVexStatKt.reportFeatureTagClick(this.widget.getOpenParams());
            // The current text is captured before the keyboard hides so the chosen prompt can be
            // appended to it.
            final String currentText = this.widget.getEditView().getText(true);
            this.widget.getEditView().toggleKeyboard(false, 0L, null);
            Context context = AppEnvironment.getAppContext();
            QkEvoMellaZoPromptSelectView.PromptSelectListener listener = (dialog, prompt) -> onPromptSelected(this, currentText, anchor, dialog, prompt);
            QkEvoMellaZoPromptSelectView.Companion.show(true, context, currentText, listener);
        }
        // Whatever popup the field holds gets a dismiss listener that clears the function list
        // selection; MellaZoPopupBase is used here as a PopupWindow.
        PopupWindow popupWindow = this.popup;
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(() -> this.widget.getFuncListWidget().clearSelection());
        }
    }

    /**
     * Appends the chosen prompt to the captured question and puts the result in the edit box. For
     * example, "a cat" plus "in snow" gives "a cat，in snow", since 't' is not punctuation, while
     * "a cat。" plus "in snow" gives "a cat。in snow".
     */
    public static void onPromptSelected(WelleVexImageTabPresenter presenter, String question, final View anchor, Dialog dialog, String prompt) {
        if (!TextUtils.isEmpty(prompt)) {
            presenter.prompts.add(prompt);
        }
        // no separator when either side is blank or the question already ends with punctuation
        boolean skipSeparator = true;
        if (!isBlank(question) && !isBlank(prompt)) {
            skipSeparator = PromptPunctuationKt.isPunctuationOnly(String.valueOf(question.charAt(question.length() - 1)));
        }
        String text = question + (skipSeparator ? "" : "，") + prompt;
        presenter.widget.getEditView().setContent(text, true);
        WelleVexAbsTabWidget tabWidget = presenter.widget;
        WelleVexPanelLayer panelLayer = null;
        if (tabWidget != null) {
            // ask the hosting panel for its layer
            HashMap<Object, Object> result = new HashMap<>();
            // Action 18 fills the result map, from which the panel layer is read under
            // PANEL_LAYER.
            tabWidget.handleAction(18, null, result);
            panelLayer = ActionDataHelper.getValue(result, ActionKeys.PANEL_LAYER, WelleVexPanelLayer.class, null);
        }
        // The soft keyboard is reopened after 20 ms, and only while the panel is open. On API 30
        // and above it is shown on the edit text; older versions toggle it.
        if (panelLayer != null && panelLayer.isOpen()) {
            ThreadManager.postDelayed(2, () -> {
                if (Build.VERSION.SDK_INT >= 30) {
                    SystemUtil.showSoftInput(anchor.getContext(), presenter.widget.getEditView().getEditText());
                } else {
                    SystemUtil.toggleSoftInput(anchor.getContext());
                }
            }, 20L);
        }
    }

    /**
     * Walks by code point, so a surrogate pair advances two chars. The empty string counts as
     * blank, and any non-whitespace code point returns false.
     */
    private static boolean isBlank(String text) {
        int length = text.length();
        int index = 0;
        while (index < length) {
            int codePoint = text.codePointAt(index);
            if (!Character.isWhitespace(codePoint)) {
                return false;
            }
            index += Character.charCount(codePoint);
        }
        return true;
    }

    public void dismissPopup() {
        if (this.popup != null) {
            // The field is nulled after dismissing, so repeat calls do nothing.
            this.popup.dismiss();
            this.popup = null;
        }
    }

    /**
     * Only the first upload item's storage response is read. The material id prefers ws_gid over
     * material_id, and the URL prefers the CDN URL. A null return, after a toast, means both text
     * and material id are empty, and the caller must stop.
     */
    public Map<String, Object> buildRequestParams(String question, List<MellaZoTask> uploadItems) {
        String questionText = question != null ? question : "";
        boolean usedSelectedPrompt = false;
        AIOssCallbackResponse ossResponse = (uploadItems == null || uploadItems.isEmpty()) ? null : uploadItems.get(0).getOssResponse();
        String materialId = "";
        String materialUrl = "";
        if (ossResponse != null && ossResponse.data != null) {
            if (StringUtils2.isNotBlank(ossResponse.data.ws_gid)) {
                materialId = ossResponse.data.ws_gid;
            } else {
                materialId = ossResponse.data.material_id;
            }
            materialUrl = StringUtils2.isNotBlank(ossResponse.data.material_cdn_url) ? ossResponse.data.material_cdn_url : ossResponse.data.material_url;
        }
        if (TextUtils.isEmpty(questionText) && TextUtils.isEmpty(materialId)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_ai_pic_text_no_empty_warnning), 0);
            return null;
        }
        ensureTemplateData();
        String clarityId = this.templateData.clarityId;
        ensureTemplateData();
        String sizeId = this.templateData.sizeId;
        ensureTemplateData();
        String featureId = this.templateData.featureId;
        ensureTemplateData();
        String polishId = this.templateData.polishId;
        HashMap<String, Object> map = new HashMap<>();
        // The question goes in raw here, whereas applyTemplate URL-encodes its prompt.
        map.put("q", questionText);
        map.put("features", featureId);
        map.put("size", sizeId);
        map.put("clarity", clarityId);
        map.put("polish", polishId);
        map.put("autoPrompt", "autoPolish".equals(polishId) ? "1" : "0");
        map.put("need_deep_think", "0");
        if (StringUtils2.isNotBlank(materialId)) {
            map.put("material_id", materialId);
            map.put("material_url", materialUrl);
            // Dimensions come from the retry-count and progress slots that UploadImageTarget fills
            // with the image's width and height.
            map.put("image_width", uploadItems.get(0).getRetryCount());
            map.put("image_height", uploadItems.get(0).getProgress());
        }
        if (StringUtils2.isNotBlank(this.templateId)) {
            map.put("template_id", this.templateId);
        }
        if (StringUtils2.isNotBlank(this.templateName)) {
            map.put("template_name", this.templateName);
        }
        // Substring match, for example, picked prompt "in snow" inside "a cat，in snow" counts as
        // used.
        for (String selectedPrompt : this.prompts) {
            if (questionText.contains(selectedPrompt)) {
                usedSelectedPrompt = true;
                break;
            }
        }
        // The report gets 1 or 0 for whether a material is attached and the URL-encoded material
        // URL, or "" when there is none.
        WelleVexStatKt.reportGenerateClick(this.widget.getOpenParams(), "ai_image", questionText, StringUtils2.isNotBlank(materialId) ? 1 : 0, StringUtils2.isNotBlank(materialUrl) ? UrlCodec.encode(materialUrl) : "", featureId, usedSelectedPrompt, polishId, Boolean.FALSE, null);
        return map;
    }

    /**
     * Returns the live settings object so callers can change them in place; it can be null if
     * ensureTemplateData has not run.
     */
    MellaZoTemplateData getTemplateData() {
        return this.templateData;
    }
}
