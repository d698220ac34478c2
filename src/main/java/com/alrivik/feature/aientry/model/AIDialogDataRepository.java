/*
 * Supplies the AI entry dialog's content by content type, preferring the remote CMS configuration
 * and falling back to built-in defaults. The constructor fills dataByType with a file and a video
 * default; getDialogData fetches the CMS list on each call, parseCmsData turns each valid entry
 * into a fresh copy of the matching default with CMS values laid over it, and the entry for the
 * requested type is returned. A missing CMS list, a type absent from it, or any exception along
 * the way leads back to the built-in default, or to null for a type with no default.
 */
package com.alrivik.feature.aientry.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.aientry.AIDialog;
import com.alrivik.feature.aientry.ui.AIDialogIcons;
import app.marker.Marker;

import java.util.HashMap;
import java.util.List;

public class AIDialogDataRepository {

    /**
     * Built-in defaults keyed by ContentType value; written only in the constructor and returned
     * as shared objects, so a caller that changes a returned default changes it for later calls.
     */
    private final HashMap<String, AIDialogData> dataByType = new HashMap<>();

    /**
     * Lazy holder: the JVM creates instance on first access to this class, and class
     * initialization is thread-safe, so one instance is shared without locking.
     */
    static class InstanceHolder {
        static AIDialogDataRepository instance = new AIDialogDataRepository(null);
    }

    AIDialogDataRepository(Marker configSource) {
        // Keys are the getValue strings, the same strings getDialogData receives and CMS bizId
        // values are compared with.
        dataByType.put(AIDialog.ContentType.FILE.getValue(), buildFileData());
        dataByType.put(AIDialog.ContentType.VIDEO.getValue(), buildVideoData());
    }

    /**
     * Returns a fresh object on every call; parseCmsData relies on this to overlay CMS values
     * without altering the entries held in dataByType.
     */
    private AIDialogData buildFileData() {
        AIDialogData data = new AIDialogData();
        data.title = "AI文件总结";
        data.sub_title = "上传文件可快速提取内容核心，生成全文摘要";
        data.title_left_icon = "ai_biz_file_entry_left_title_icon.png";
        data.left_button_icon = "ai_biz_file_left_action_icon.png";
        data.right_button_icon = "ai_biz_file_right_action_icon.png";
        data.left_button_text = "上传文件";
        data.title_url = "https://vt.aiportal.example/blm/quark-ai-815/file-chat?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&quark_ignore_history=true&entry=search";
        data.right_button_text = "网盘文件";
        data.left_ut_stat_name = "upload";
        data.right_ut_stat_name = "clouddirve";
        data.bottom_text = "支持 Word/PDF/PPT 格式";
        data.sample_text = "用示例文件试试看";
        data.sample_url = "https://vt.aiportal.example/blm/quark-ai-815/file-chat?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_PAGE_REFRESH%400&quark_ignore_history=true&entry=search";
        data.left_button_url = "http://www.appportal.example?qk_biz=quark_ai&qk_module=file_pick&params=%7B%22entry%22%3A%22search%22%2C%22business_type%22%3A%22file%22%2C%20%22index%22%3A0%2C%20%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D%20%20%20";
        data.right_button_url = "http://www.appportal.example?qk_biz=quark_ai&qk_module=file_pick&params=%7B%22entry%22%3A%22search%22%2C%22business_type%22%3A%22file%22%2C%20%22index%22%3A1%2C%20%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D%20%20%20";
        return data;
    }

    private AIDialogData buildVideoData() {
        AIDialogData data = new AIDialogData();
        data.title = "AI视频总结";
        data.sub_title = "上传视频文件可快速提取重点内容，一键导出PPT";
        data.title_left_icon = "ai_biz_video_entry_left_title_icon.png";
        data.left_button_icon = "ai_biz_video_left_action_icon.png";
        data.right_button_icon = "ai_biz_file_right_action_icon.png";
        data.title_url = "https://www.appportal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_ai_home&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22searchbox_aiplayer%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D";
        data.left_button_text = "本地视频";
        data.right_button_text = "网盘视频";
        data.bottom_text = "建议用于学习类视频总结";
        data.sample_text = "查看功能介绍";
        data.left_ut_stat_name = "upload";
        data.right_ut_stat_name = "clouddirve";
        data.sample_url = "https://www.appportal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/video_ai_home&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22searchbox_aiplayer%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D";
        data.left_button_url = "http://www.appportal.example?qk_biz=quark_ai&qk_module=file_pick&params=%7B%22entry%22%3A%22search%22%2C%22business_type%22%3A%22video%22%2C%20%22index%22%3A0%2C%20%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D%20%20%20";
        data.right_button_url = "http://www.appportal.example?qk_biz=quark_ai&qk_module=file_pick&params=%7B%22entry%22%3A%22search%22%2C%22business_type%22%3A%22video%22%2C%20%22index%22%3A1%2C%20%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D%20%20%20";
        return data;
    }

    // Only entries with a known bizId and exactly two actions (left and right button) are used.
    private HashMap<String, AIDialogData> parseCmsData(CMSMultiData<AIDialogCMSData> cmsData) {
        // null (no usable CMS list) differs from an empty map (list present but no entry valid);
        // getDialogData treats both as a miss, through separate branches.
        if (cmsData == null || cmsData.getBizDataList() == null || cmsData.getBizDataList().isEmpty()) {
            return null;
        }
        HashMap<String, AIDialogData> result = new HashMap<>();
        for (AIDialogCMSData cmsItem : cmsData.getBizDataList()) {
            AIDialogData data = null;
            if (cmsItem != null
                    && !TextUtils.isEmpty(cmsItem.bizId)
                    && cmsItem.actions != null
                    && cmsItem.actions.size() == 2) {
                // Base path passed with each CMS icon name to AIDialogIcons.buildFileUrl to form
                // the stored icon value.
                String cmsSaveFilePath = cmsData.getTorleNiaSavePath();
                String bizId = cmsItem.bizId;
                AIDialogData fallbackData = null;
                // A bizId matching neither type leaves fallbackData null, so even a well-formed
                // entry is dropped.
                if (AIDialog.ContentType.FILE.getValue().equals(bizId)) {
                    fallbackData = buildFileData();
                } else if (AIDialog.ContentType.VIDEO.getValue().equals(bizId)) {
                    fallbackData = buildVideoData();
                }
                if (fallbackData != null) {
                    data = fallbackData;
                    data.type = cmsItem.bizId;
                    // Texts and stat names are copied as they are, so an absent CMS value replaces
                    // the default with null; icons and links replace defaults only when non-empty.
                    data.title = cmsItem.title;
                    data.sub_title = cmsItem.desc;
                    data.bottom_text = cmsItem.bizTips;
                    if (!TextUtils.isEmpty(cmsItem.sampleDeeplink)) {
                        data.sample_url = cmsItem.sampleDeeplink;
                    }
                    if (!TextUtils.isEmpty(cmsItem.icon)) {
                        data.title_left_icon = AIDialogIcons.buildFileUrl(cmsSaveFilePath, cmsItem.icon);
                    }
                    data.sample_text = cmsItem.sampleTips;
                    // Action 0 maps to the left button and action 1 to the right; for example,
                    // actions named Scan and Import give left_button_text Scan and
                    // right_button_text Import.
                    data.left_button_text = cmsItem.actions.get(0).actionName;
                    if (!TextUtils.isEmpty(cmsItem.actions.get(0).actionIcon)) {
                        data.left_button_icon = AIDialogIcons.buildFileUrl(cmsSaveFilePath, cmsItem.actions.get(0).actionIcon);
                    }
                    if (!TextUtils.isEmpty(cmsItem.actions.get(0).deeplink)) {
                        data.left_button_url = cmsItem.actions.get(0).deeplink;
                    }
                    data.left_ut_stat_name = cmsItem.actions.get(0).statOption;

                    data.right_button_text = cmsItem.actions.get(1).actionName;
                    if (!TextUtils.isEmpty(cmsItem.actions.get(1).actionIcon)) {
                        data.right_button_icon = AIDialogIcons.buildFileUrl(cmsSaveFilePath, cmsItem.actions.get(1).actionIcon);
                    }
                    if (!TextUtils.isEmpty(cmsItem.actions.get(1).deeplink)) {
                        data.right_button_url = cmsItem.actions.get(1).deeplink;
                    }
                    data.right_ut_stat_name = cmsItem.actions.get(1).statOption;
                }
            }
            if (data != null) {
                // For two valid entries with the same bizId, the later one in the list overwrites
                // the earlier.
                result.put(data.type, data);
            }
        }
        return result;
    }

    /**
     * Reads and parses the CMS config on every call with no caching; dataType is a ContentType
     * value string.
     */
    public AIDialogData getDialogData(@NonNull String dataType) {
        final HashMap<String, AIDialogData> fallbackMap = dataByType;
        try {
            CMSMultiData<AIDialogCMSData> data = CMSService.getInstance().getMultiDataConfig(
                    "cms_ai_bizentry_config",
                    AIDialogCMSData.class
            );
            HashMap<String, AIDialogData> cmsMap = parseCmsData(data);
            if (cmsMap == null) {
                return fallbackMap.get(dataType);
            }
            // Example: CMS holds only a valid video entry and the FILE value is requested;
            // cmsMap.get returns null and the built-in file default is returned.
            AIDialogData dialogData = cmsMap.get(dataType);
            if (dialogData != null) {
                return dialogData;
            } else {
                return fallbackMap.get(dataType);
            }
        } catch (Exception e) {
            return fallbackMap.get(dataType);
        }
    }
}
