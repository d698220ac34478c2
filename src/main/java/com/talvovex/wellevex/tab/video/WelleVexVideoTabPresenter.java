/*
 * Keeps the video tab's generation settings and turns them into request parameters. A lazily
 * created AiVideoTemplateData holds the size, background music and polish ids; defaults come from
 * AiVideoConfigManager, and the last bgm and polish choices are saved in preferences. originSize
 * replaces the size with "origin" when the reference image's own ratio is used. Function-bar
 * clicks, template picks and the size popup change this state and call refreshFuncList to redraw
 * the bar. buildGenerateParams reads the state together with the uploaded images to build the map
 * used by the widget's generate flow.
 */
package com.talvovex.wellevex.tab.video;

import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import app.util5.StringUtils2;
import app.prefs2.PrefsUtil;
import app.context2.AppContextHolder;
import codec.UrlCodec;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;
import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.alrivik.feature.searchpage.mellazo.MellaZoPopupBase;
import com.alrivik.feature.searchpage.aivideo.AiVideoFuncSelectPopup;
import com.alrivik.feature.searchpage.cms.AiVideoFeatureData;
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData;
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.ui.toast.ToastManager;
import com.talvovex.wellevex.tab.common.func.FuncItemModel;
import mellazo.upload.MellaZoTask;
import search.tools.MellaZoSwitch;
import collectionutil.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class WelleVexVideoTabPresenter {
    /**
     * The widget this presenter drives; other classes in the package reach it through the static
     * getWidget.
     */
    private WelleVexVideoTabWidget widget;
    /**
     * When true, "origin" is used in place of templateData.sizeId for the function bar, the popup
     * preselection and the request params.
     */
    boolean originSize = false;
    /**
     * Null until ensureTemplate first runs; each reader in the package calls ensureTemplate before
     * dereferencing it.
     */
    AiVideoTemplateData templateData;
    /**
     * The last size popup created; the widget dismisses it and sets it to null before input, and
     * onFuncClick attaches a dismiss listener to it.
     */
    MellaZoPopupBase popup;
    /**
     * Template id and name come from jump data and are cleared to null by clearInput;
     * buildGenerateParams adds them only when they are not blank.
     */
    private String templateId = "";
    private String templateName = "";

    public WelleVexVideoTabPresenter(WelleVexVideoTabWidget widget) {
        this.widget = widget;
    }

    static WelleVexVideoTabWidget getWidget(WelleVexVideoTabPresenter presenter) {
        return presenter.widget;
    }

    /**
     * Creates the template only once, so later calls keep the user's choices. The size always
     * starts from the config default. The bgm and polish ids are read from preferences, with the
     * config default passed as the fallback. For example, a saved "disableAutoBgm" from an earlier
     * toggle replaces the config bgm default on the next creation.
     */
    void ensureTemplate() {
        if (templateData != null) {
            return;
        }
        AiVideoTemplateData data = new AiVideoTemplateData();
        templateData = data;
        data.sizeId = AiVideoConfigManager.getInstance().getDefaultSizeId();
        String bgmId = AiVideoConfigManager.getInstance().getDefaultBgmId();
        templateData.bgmId = PrefsUtil.getString("ai_video_auto_bgm_id", bgmId);
        String polishId = AiVideoConfigManager.getInstance().getDefaultPolishId();
        templateData.polishId = PrefsUtil.getString("ai_video_auto_polish_id", polishId);
    }

    /**
     * A template pick takes one of three paths. A non-blank linkUrl is passed to prefetchUrl once
     * the keyboard hides. A "more" item passes the explore-more URL the same way. Any other
     * template loads its head and tail frame images into the upload widget and its prompt into the
     * edit box.
     */
    void applyTemplate(AiVideoTemplateData data) {
        if (data == null) {
            return;
        }
        // linkUrl is checked first, so a "more" item that also carries a link uses the link.
        if (StringUtils2.isNotBlank(data.linkUrl)) {
            widget.getEditView().toggleKeyboard(false, 0L, new Runnable() {
                @Override
                public void run() {
                    WelleVexHelper.prefetchUrl(data.linkUrl, 0);
                }
            });
        } else if (data.isMoreItem) {
            widget.getEditView().toggleKeyboard(false, 0L, new Runnable() {
                @Override
                public void run() {
                    WelleVexHelper.prefetchUrl(MellaZoConfigManager.getInstance().getExploreMoreUrl(), 0);
                }
            });
        } else {
            // head and tail frame images of the template become reference uploads
            String img1 = data.headFrameImage;
            String img2 = data.tailFrameImage;
            // Each non-empty frame URL becomes a task marked as a template reference image. With
            // no frames the empty list is still passed on, and the prompt is set only when it is
            // not blank.
            List<MellaZoTask> fileItems = new ArrayList<>();
            if (img1 != null && img1.length() > 0) {
                MellaZoTask task = new MellaZoTask(img1);
                task.setResultUrl("ai_image");
                task.setThumbUrl("image_refer");
                task.setOssPath("template");
                task.setExtraInfo("");
                fileItems.add(task);
            }
            if (img2 != null && img2.length() > 0) {
                MellaZoTask task = new MellaZoTask(img2);
                task.setResultUrl("ai_image");
                task.setThumbUrl("image_refer");
                task.setOssPath("template");
                task.setExtraInfo("");
                fileItems.add(task);
            }
            widget.getUploadWidget().setFileItems(fileItems, true);
            String prompt = data.prompt;
            if (StringUtils2.isNotBlank(prompt)) {
                widget.getEditView().setContent(prompt, true);
            }
        }
    }

    /**
     * Handles a click on one function-bar chip by its key. "size" opens a popup; "bgm" and
     * "polish" toggle an auto mode and save it to preferences; "headTailFrame" opens the image
     * picker. Any other key reaches only the dismiss-listener step at the end.
     */
    void onFuncClick(View anchor, FuncItemModel item) {
        if (item == null) {
            return;
        }
        switch (item.getKey()) {
            case "size":
                // With the switch on and the size following the reference image, no popup opens
                // and a toast is shown. This early return also skips the stat report and the
                // dismiss-listener step.
                if (MellaZoSwitch.isEnabled() && originSize) {
                    ToastManager.getInstance().showToast("默认使用参考图比例", 0);
                    return;
                }
                AiVideoConfigManager config = AiVideoConfigManager.getInstance();
                List<AiVideoFeatureData> sizeList = config.getVisibleSizeList();
                if (!CollectionUtils.isEmpty(sizeList)) {
                    popup = new AiVideoFuncSelectPopup(AppContextHolder.getContext(), sizeList);
                    popup.setSelectChangeListener(new SizeSelectListener(this));
                    ensureTemplate();
                    // The popup preselects "origin" when the reference ratio is in use; otherwise
                    // it preselects the template's size id.
                    String sizeId = originSize ? "origin" : templateData.sizeId;
                    popup.selectItem(sizeId);
                    popup.showAnchored(anchor, null);
                }
                // The report is sent even when the visible size list is empty and no popup opens.
                WelleVexStatKt.reportAspectRatioClick(widget.getOpenParams());
                break;
            case "bgm":
                WelleVexStatKt.reportBgmTagClick(widget.getOpenParams());
                AiVideoConfigManager manager = AiVideoConfigManager.getInstance();
                if (!CollectionUtils.isEmpty(manager.getBgmList())) {
                    ensureTemplate();
                    String bgmId = templateData.bgmId;
                    String disableAutoBgmId = "disableAutoBgm";
                    // Toggles the id: "autoBgm" becomes "disableAutoBgm", and any other value,
                    // including a config default id, becomes "autoBgm". The new value is saved
                    // under ai_video_auto_bgm_id, so ensureTemplate restores it next time.
                    if ("autoBgm".equals(bgmId)) {
                        disableAutoBgmId = "disableAutoBgm";
                    } else {
                        disableAutoBgmId = "autoBgm";
                    }
                    PrefsUtil.putString("ai_video_auto_bgm_id", disableAutoBgmId);
                    ensureTemplate();
                    templateData.bgmId = disableAutoBgmId;
                    refreshFuncList();
                }
                break;

            case "polish":
                WelleVexStatKt.reportAiPolishTagClick(widget.getOpenParams());
                List<MellaZoTask> uploadedImages = widget.getUploadWidget().getFileItems();
                // Polish cannot be toggled while the upload widget holds any file item: a toast is
                // shown and the method returns before the dismiss-listener step.
                boolean hasImages = !uploadedImages.isEmpty();
                if (hasImages) {
                    ToastManager.getInstance().showToast("参考图模式下无法润色", 0);
                    return;
                }
                AiVideoConfigManager config2 = AiVideoConfigManager.getInstance();
                if (!CollectionUtils.isEmpty(config2.getPolishList())) {
                    ensureTemplate();
                    String polishId = templateData.polishId;
                    String disableAutoPolishId = "autoPolish";
                    // Uses the same toggle as bgm: "autoPolish" becomes "disableAutoPolish" and
                    // anything else becomes "autoPolish". The result is saved under
                    // ai_video_auto_polish_id.
                    if ("autoPolish".equals(polishId)) {
                        disableAutoPolishId = "disableAutoPolish";
                    } else {
                        disableAutoPolishId = "autoPolish";
                    }
                    PrefsUtil.putString("ai_video_auto_polish_id", disableAutoPolishId);
                    ensureTemplate();
                    templateData.polishId = disableAutoPolishId;
                    refreshFuncList();
                }
                break;
            case "headTailFrame":
                List<MellaZoTask> files = widget.getUploadWidget().getFileItems();
                // The limit is two file items: with 0 or 1 the picker opens once the keyboard
                // hides, and with 2 or more a toast is shown instead.
                boolean over2 = files.size() > 1;
                if (over2) {
                    ToastManager.getInstance().showToast("图片选择数量已达上限", 0);
                } else {
                    WelleVexVideoTabWidget widget = this.widget;
                    Runnable runnable = new ImagePickRunnable(this);
                    widget.getEditView().toggleKeyboard(false, 0L, runnable);
                }
                break;
        }
        // Runs after the switch for any key that did not return early, so a popup from an earlier
        // size click also gets the listener. Dismissing the popup clears the function bar's
        // selection.
        if (popup != null) {
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    widget.getFuncListWidget().clearSelection();
                }
            });
        }
    }

    /**
     * Rebuilds the function bar from the current template ids. Lite mode is used only when open
     * params exist and ask for it.
     */
    void refreshFuncList() {
        ensureTemplate();
        boolean isOrigin = MellaZoSwitch.isEnabled() && originSize;
        // isOrigin can be true only when originSize is true, so "origin" is shown whenever
        // originSize is set, whatever the switch says.
        String sizeId = isOrigin || originSize ? "origin" : templateData.sizeId;
        ensureTemplate();
        String polishId = templateData.polishId;
        ensureTemplate();
        String bgmId = templateData.bgmId;
        boolean useLessMode = widget.getOpenParams() != null && widget.getOpenParams().shouldUseLessMode();
        List<FuncItemModel> modelList = WelleVexHelper.buildVideoFuncList(sizeId, polishId, bgmId, useLessMode);
        widget.getFuncListWidget().setData(modelList);
    }

    /**
     * Builds the request map for one generation, or shows a toast and returns null when the query
     * and both material ids are empty. At most the first two uploaded images are read. For each
     * one, the id prefers a non-blank ws_gid over material_id, and the URL prefers a non-blank
     * material_cdn_url over material_url. The generate click is reported before the map is
     * returned.
     */
    public Map<String, Object> buildGenerateParams(String query, List<MellaZoTask> uploadedImages) {
        String material1Id = "";
        String material2Id = "";
        String material1Url = "";
        String material2Url = "";
        if (uploadedImages != null && !uploadedImages.isEmpty()) {
            AIOssCallbackResponse uploadData1 = uploadedImages.get(0).getOssResponse();
            if (uploadData1 != null && uploadData1.data != null) {
                material1Id = StringUtils2.isNotBlank(uploadData1.data.ws_gid) ? uploadData1.data.ws_gid : uploadData1.data.material_id;
                material1Url = StringUtils2.isNotBlank(uploadData1.data.material_cdn_url) ? uploadData1.data.material_cdn_url : uploadData1.data.material_url;
            }

            if (uploadedImages.size() > 1) {
                AIOssCallbackResponse uploadData2 = uploadedImages.get(1).getOssResponse();
                if (uploadData2 != null && uploadData2.data != null) {
                    material2Id = StringUtils2.isNotBlank(uploadData2.data.ws_gid) ? uploadData2.data.ws_gid : uploadData2.data.material_id;
                    material2Url = StringUtils2.isNotBlank(uploadData2.data.material_cdn_url) ? uploadData2.data.material_cdn_url : uploadData2.data.material_url;
                }
            }
        }

        boolean isTextEmpty = TextUtils.isEmpty(query);
        // Only ids are checked: with no query and one image whose ids are both blank, the call
        // still stops here even if the image has a URL.
        boolean isMaterialEmpty = TextUtils.isEmpty(material1Id) && TextUtils.isEmpty(material2Id);
        if (isTextEmpty && isMaterialEmpty) {
            String msg = ResourceUtil.getString(R.string.search_ai_pic_text_no_empty_warnning);
            ToastManager.getInstance().showToast(msg, 0);
            return null;
        }

        ensureTemplate();
        // Here originSize overrides sizeId without the switch check used for the size chip in
        // onFuncClick.
        String sizeId = originSize ? "origin" : templateData.sizeId;
        ensureTemplate();
        String autoPolishId = templateData.polishId;
        ensureTemplate();
        String autoBgmId = templateData.bgmId;

        Map<String, Object> map = new HashMap<>();
        map.put("q", query);
        map.put("size", sizeId);

        // 润色提示词相关参数
        map.put("polish", autoPolishId);
        // autoPrompt is "1" only for the exact id "autoPolish"; it is "0" for "disableAutoPolish"
        // or a config default id.
        map.put("autoPrompt", "autoPolish".equals(autoPolishId) ? "1" : "0");
        map.put("need_deep_think", "0");

        if (StringUtils2.isNotBlank(material1Id)) {
            map.put("material_id", material1Id);
            map.put("material_url", material1Url);
            if (uploadedImages != null && !uploadedImages.isEmpty()) {
                MellaZoTask imageTask = uploadedImages.get(0);
                if (imageTask != null && imageTask.getRetryCount() > 0 && imageTask.getProgress() > 0) {
                    map.put("image_width", imageTask.getRetryCount());
                    map.put("image_height", imageTask.getProgress());
                }
            }
        }
        if (StringUtils2.isNotBlank(material2Id)) {
            map.put("material_id2", material2Id);
            map.put("material_url2", material2Url);
        }
        map.put("bgm", autoBgmId);
        // A fresh random UUID is made on each call, so two requests with identical inputs still
        // get different ids.
        String generateId = UUID.randomUUID().toString();
        map.put("generate_id", generateId);
        if (StringUtils2.isNotBlank(templateId)) {
            map.put("template_id", templateId);
        }
        if (StringUtils2.isNotBlank(templateName)) {
            map.put("template_name", templateName);
        }

        // Builds the URL string for the stat report: each non-blank URL is URL-encoded and joined
        // with ";". Two images give "enc1;enc2", while only a second URL gives ";enc2".
        String joinUrl = "";
        if (StringUtils2.isNotBlank(material1Url)) {
            joinUrl += UrlCodec.encode(material1Url);
        }
        if (StringUtils2.isNotBlank(material2Url)) {
            joinUrl += ";" + UrlCodec.encode(material2Url);
        }
        WelleVexStatKt.reportGenerateClick(widget.getOpenParams(),
            "ai_video",
            query, uploadedImages != null ? uploadedImages.size() : 0,
            joinUrl, null, null,
            autoPolishId, false, autoBgmId);
        return map;
    }

    /**
     * clearInput passes null for both values.
     */
    public void setTemplate(String templateId, String templateName) {
        this.templateId = templateId;
        this.templateName = templateName;
    }
}
