/*
 * Turns template taps and generation requests from a tab widget into work. A tap can hide the
 * keyboard and prefetch a link, open the editor on the first upload, check generation rights for
 * picture and text templates, load video template details, or open a detail window. buildParams
 * assembles the request map from the first two uploaded files and the template data, and can
 * report a generate-click statistic. From construction on, the presenter listens for
 * "as_onEditorClickHome"; when the editor it opened reports that event, the "ai_image" panel's
 * input is reset through the shared awaitingHome flag.
 */
package com.talvovex.wellevex2.tab;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.talvovex.home.ASHomeModelAdapter;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailFactory;
import com.talvovex.xlist.XLoadingFooter;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import com.bririlin.kmp_ai_studio.video.generator.UploadImageInfo;
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate;
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import com.bririlin.skbase.constant.ToolMode;

import ai.deeplink.EditOpenParam;
import ai.deeplink.UrlEditorOpener;
import mellazo.upload.MellaZoTask;
import analytics.EventListener2;
import analytics.EventRegistry;
import codec.UrlCodec;
import app.util5.StringUtils2;
import collection.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WelleVex2BaseTabPresenter implements EventListener2 {

    public WelleVex2BaseTabWidget widget;
    protected Context context;
    protected String sourceId = "";
    protected String sourceName = "";
    protected List<String> keywords = new ArrayList<>();
    /**
     * Set just before the editor is opened from a go-edit template and cleared by onEvent once the
     * editor's home click arrives, so only that one return resets the input.
     */
    protected boolean awaitingHome = false;

    public WelleVex2BaseTabPresenter(Context context, WelleVex2BaseTabWidget widget) {
        this.context = context;
        this.widget = widget;
        // Registered for the presenter's whole life; onEvent still checks the event name because
        // the listener receives a name with every event.
        EventRegistry.INSTANCE.addListener("as_onEditorClickHome", this);
    }

    private void generateVideo(List<MellaZoTask> inputFileItems, ASHomeIdeaTemplateData homeIdeaTemplateData) {
        // Missing template data only dismisses the pending toast; nothing is generated.
        if (homeIdeaTemplateData == null) {
            WelleVexHelper.INSTANCE.dismissToast();
            return;
        }
        AiVideoTemplate template = homeIdeaTemplateData.getVideo();
        if (template == null) {
            // When the template data carries no ready video template, one is built from the
            // template data itself.
            template = AiVideoTemplateProcessor.INSTANCE.create(homeIdeaTemplateData);
        }
        List<UploadImageInfo> inputs = ASHomeUtil.toVideoMaterials(inputFileItems);
        String type;
        // PLAYFUL_VIDEO is used only when the data says so and the template has at least one
        // destination video; for example, a PLAYFUL_VIDEO entry whose dstVideos list is empty is
        // sent as AE_VIDEO.
        if ("PLAYFUL_VIDEO".equals(homeIdeaTemplateData.getType()) && template != null && template.getDstVideos() != null && !template.getDstVideos().isEmpty()) {
            type = "PLAYFUL_VIDEO";
        } else {
            type = "AE_VIDEO";
        }
        // Generation continues in VideoTemplateCallback once the helper decides whether this type
        // may be generated.
        WelleVexHelper.INSTANCE.checkCanGenerate(type, new VideoTemplateCallback(this, template, inputs), widget);
    }

    /**
     * Tries the branches in order (link URL, go-edit item, text and picture types, video types,
     * plain id) and takes the first that matches. Returns true when a branch matched, even if the
     * work it starts fails later, and false for null data or data that fits none of them.
     */
    protected boolean handleTemplateClick(WelleVex2TemplateData templateData) {
        if (templateData == null) {
            return false;
        }
        if (StringUtils2.isNotBlank(templateData.linkUrl)) {
            // The keyboard is hidden first, and the prefetch runs in its completion callback.
            widget.getEditView().setKeyboardVisible(false, 0, new Runnable() {
                @Override
                public void run() {
                    WelleVexHelper.prefetchUrl(templateData.linkUrl, 0);
                }
            });
        } else if (templateData.isGoEditItem) {
            widget.getEditView().setKeyboardVisible(false, 0, new Runnable() {
                @Override
                public void run() {
                    // Only the first uploaded file is handed to the editor; with no upload,
                    // nothing happens after the keyboard closes.
                    final MellaZoTask task = widget.getUploadWidget().getFileItem(0);
                    if (task != null) {
                        ThreadManager.x(2, new Runnable() {
                            @Override
                            public void run() {
                                // Set before the editor opens so that the editor's later
                                // home-click event is matched to this visit.
                                WelleVex2BaseTabPresenter.this.awaitingHome = true;
                                new UrlEditorOpener(ToolMode.PART_REDRAW.getId()).onResult(
                                        new EditOpenParam<>(task.getTaskId(), "create_panel",
                                                "cloud_drive".equals(task.getOssPath()), task.getExtraInfo(), null));
                                widget.getEditView().clearFocus();
                            }
                        }, 0);
                    }
                }
            });
        } else if ("TEXT_TO_PIC".equals(templateData.type) ||
                "PIC_TO_PIC".equals(templateData.type) ||
                "TEXT_TO_VIDEO".equals(templateData.type)) {
            // Text and picture templates go to TemplateUploadCallback after the helper checks
            // whether this type may be generated.
            WelleVexHelper.INSTANCE.checkCanGenerate(templateData.type, new TemplateUploadCallback(this, templateData), widget);
        } else if ("PLAYFUL_VIDEO".equals(templateData.type) || "AE_VIDEO".equals(templateData.type)) {
            // Files of upload type 3 are the video template's inputs and are collected now, before
            // any network wait.
            List<MellaZoTask> inputFileItems = widget.getUploadWidget().getFileItemsByType(3);
            WelleVexHelper wellevexHelper = WelleVexHelper.INSTANCE;
            // The helper caches template details by id, so a second tap on the same template skips
            // the request.
            ASHomeIdeaTemplateData templateInfo = wellevexHelper.getTemplate(templateData.id);
            if (templateInfo == null) {
                // On a cache miss the dismiss timer is restarted, keeping the pending toast up
                // while the detail request runs.
                wellevexHelper.restartDismissTimer();
                ASHomeModelAdapter.reqTemplateDetail(templateData.id, new RequestCallBack() {
                    @Override
                    public void onFailure(int errorCode, @Nullable String s) {
                        wellevexHelper.dismissToast();
                        ToastManager.getInstance().showToast(XLoadingFooter.getErrorMessage(errorCode), 0);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // A successful but null result is treated like error code 0 and shows that
                        // error message.
                        ASHomeIdeaTemplateData homeIdeaTemplateData = ((ASHomeIdeaTemplateData) o);
                        wellevexHelper.dismissToast();
                        if (homeIdeaTemplateData != null) {
                            // Stored under the id from the response so the next tap finds it in
                            // the cache.
                            wellevexHelper.putTemplate(homeIdeaTemplateData.getId(), homeIdeaTemplateData);
                            generateVideo(inputFileItems, homeIdeaTemplateData);
                        } else {
                            ToastManager.getInstance().showToast(XLoadingFooter.getErrorMessage(0), 0);
                        }
                    }
                });
            } else {
                generateVideo(inputFileItems, templateInfo);
            }
        } else if (StringUtils2.isNotBlank(templateData.id)) {
            // Any other template with an id opens its detail window, with "create_panel" placed in
            // the config's imageUrl.
            final ASDetailConfig config = ASDetailFactory.createConfig(templateData.id, null);
            config.imageUrl = "create_panel";
            ASDetailFactory.openDetailWindow(config);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds the generation request map. Only the first two files in inputFileItems are read, and
     * a missing file gives empty ids and urls. Without template data, the prompt, size, features,
     * polish, id, name and bgm all stay empty.
     */
    public Map<String, Object> buildParams(List<MellaZoTask> inputFileItems, WelleVex2TemplateData templateData, boolean reportStat) {
        MellaZoTask materialFileItem1 = inputFileItems != null && !inputFileItems.isEmpty() ? inputFileItems.get(0) : null;
        MellaZoTask materialFileItem2 = inputFileItems != null && inputFileItems.size() > 1 ? inputFileItems.get(1) : null;
        String materialId1 = materialFileItem1 != null ? materialFileItem1.resolveMaterialId() : "";
        String materialUrl1 = materialFileItem1 != null ? materialFileItem1.resolveMaterialUrl() : "";
        String materialId2 = materialFileItem2 != null ? materialFileItem2.resolveMaterialId() : "";
        String materialUrl2 = materialFileItem2 != null ? materialFileItem2.resolveMaterialUrl() : "";
        String fileId1 = materialFileItem1 != null ? materialFileItem1.getExtraInfo() : "";
        String fileId2 = materialFileItem2 != null ? materialFileItem2.getExtraInfo() : "";
        boolean hasImages = !CollectionUtils.isEmpty(inputFileItems);
        String q = "";
        String size = "";
        String features = "";
        String polish = "";
        String id = "";
        String name = "";
        String bgm = "";
        if (templateData != null) {
            q = templateData.prompt;
            // Size and polish fall back according to whether files were given: with files, size
            // becomes "origin" and polish "disableAutoPolish"; without files, both stay empty.
            if (StringUtils2.isNotBlank(templateData.sizeId)) {
                size = templateData.sizeId;
            } else if (hasImages) {
                size = "origin";
            } else {
                size = "";
            }
            features = templateData.featureId;
            if (StringUtils2.isNotBlank(templateData.polishId)) {
                polish = templateData.polishId;
            } else if (hasImages) {
                polish = "disableAutoPolish";
            } else {
                polish = "";
            }
            id = templateData.id;
            name = templateData.name;
            bgm = templateData.bgmId;
        }
        Map<String, Object> params = new HashMap();
        params.put("q", q);
        params.put("features", features);
        params.put("size", size);
        params.put("polish", polish);
        // autoPrompt is "1" only when the template's polishId is exactly "autoPolish"; the
        // fallbacks never produce it.
        params.put("autoPrompt", "autoPolish".equals(polish) ? "1" : "0");
        params.put("need_deep_think", "0");
        // The url and cloud-drive id are sent only together with a non-blank material id, so a
        // cloud-drive id is dropped when its material id is blank.
        if (StringUtils2.isNotBlank(materialId1)) {
            params.put("material_id", materialId1);
            params.put("material_url", materialUrl1);
            if (StringUtils2.isNotBlank(fileId1)) {
                params.put("clouddrive_fid", fileId1);
            }
        }
        if (StringUtils2.isNotBlank(materialId2)) {
            params.put("material_id2", materialId2);
            params.put("material_url2", materialUrl2);
            if (StringUtils2.isNotBlank(fileId2)) {
                params.put("clouddrive_fid2", fileId2);
            }
        }
        if (materialFileItem1 != null && materialFileItem1.getRetryCount() > 0 && materialFileItem1.getProgress() > 0) {
            params.put("image_width", materialFileItem1.getRetryCount());
            params.put("image_height", materialFileItem1.getProgress());
        }
        // When neither file has a material id but there is a first file and template data, the raw
        // task id and storage path are sent as file_url and file_from instead.
        if (StringUtils2.isBlank(materialId1) && StringUtils2.isBlank(materialId2) && materialFileItem1 != null && templateData != null) {
            params.put("file_url", materialFileItem1.getTaskId());
            params.put("file_from", materialFileItem1.getOssPath());
        }
        if (StringUtils2.isNotBlank(id)) {
            params.put("template_id", id);
        }
        if (StringUtils2.isNotBlank(name)) {
            params.put("template_name", name);
        }
        params.put("bgm", bgm);
        // A fresh random generate_id is added on every call, so two builds for the same input
        // never share one.
        params.put("generate_id", UUID.randomUUID().toString());
        if (reportStat) {
            boolean hit = false;
            // The keyword match is tried only when no template data was given.
            if (templateData == null) {
                for (String keyword : keywords) {
                    if (q != null && q.contains(keyword)) {
                        hit = true;
                        break;
                    }
                }
            }
            String urls = "";
            // Urls are encoded and joined with ";": both present gives "enc1;enc2", only the
            // second gives ";enc2", and neither gives "".
            if (StringUtils2.isNotBlank(materialUrl1)) {
                urls = urls + UrlCodec.encode(materialUrl1);
            }
            if (StringUtils2.isNotBlank(materialUrl2)) {
                urls = urls + ";" + UrlCodec.encode(materialUrl2);
            }
            // Reports the click with the file count (0 for a null list), the joined urls and the
            // hit flag.
            WelleVexStatKt.reportGenerateClick(widget.getOpenParams(), getPanelType(), q,
                    inputFileItems != null ? inputFileItems.size() : 0,
                    urls, features, hit, polish, false, null);
        }
        return params;
    }

    public String getPanelType() {
        return widget.getPanelType();
    }

    public void clearSource() {
        this.sourceId = null;
        this.sourceName = null;
    }

    public void setSource(String sourceId, String sourceName) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    @Override
    public void onEvent(@NonNull String s, @Nullable Object o) {
        // Only the "ai_image" panel resets on this event, and only once per editor visit, because
        // the flag is cleared right after.
        if ("as_onEditorClickHome".equals(s) && awaitingHome && "ai_image".equals(getPanelType())) {
            widget.resetInput();
            awaitingHome = false;
        }
    }
}
