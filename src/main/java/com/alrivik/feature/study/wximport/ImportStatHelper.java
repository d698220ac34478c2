package com.alrivik.feature.study.wximport;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信导入统计辅助类
 */
public class ImportStatHelper {

    /**
     * 构建事件扩展参数
     * @param fileType 文件类型（0=图片，1=PDF）
     * @param pageNum 页码或文件数量
     * @param taskId 任务ID（syncId）
     * @return 参数map
     */
    private static Map<String, String> buildEventParams(int fileType, int pageNum, String taskId) {
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "visual");
        // Any file type other than 0 or 1 gets no file_type name, though file_type_i is still
        // sent.
        if (fileType == 1) {
            params.put("file_type", "pdf");
        } else if (fileType == 0) {
            params.put("file_type", "pic");
        }
        params.put("file_type_i", String.valueOf(fileType));
        params.put("page_num", String.valueOf(pageNum));
        // taskId is stored as given, even when it is null.
        params.put("task_id", taskId);
        return params;
    }

    /**
     * 统计导入结果
     * @param fileType 文件类型（0=图片，1=PDF）
     * @param fileCount 文件总数
     * @param syncId 同步ID（任务ID）
     * @param success 是否成功（true=成功，false=失败）
     * @param errCode 错误码（0=成功）
     * @param errMsg 错误消息（空字符串表示无错误）
     */
    public static void statImportResult(int fileType, int fileCount, String syncId,
                                        boolean success, int errCode, String errMsg) {
        Map<String, String> params = buildEventParams(fileType, fileCount, syncId);
        params.put("success", String.valueOf(success));
        params.put("code", String.valueOf(errCode));
        // msg is left out when the message is null or empty; code is always sent.
        if (!TextUtils.isEmpty(errMsg)) {
            params.put("msg", errMsg);
        }

        // The extra parameters go on top of the common ones, so success, code and msg sit beside
        // file_type, page_num and task_id.
        StatAgent2.customEvent("page_visual_camera", 19999, "wx_import_result", null, params);
    }

    /**
     * 统计 Loading 显示
     * @param fileType 文件类型（0=图片，1=PDF）
     * @param fileCount 文件总数
     * @param syncId 同步ID
     */
    public static void statReturnLoadingShow(int fileType, int fileCount, String syncId) {
        // An exposure event, using the same shared parameter set as the click and custom events.
        StatAgent.onExposure(
                StatEvent.build("page_visual_camera", "return_app_loading_show",
                        SpmUtils.buildSpm("visual", "camera", "return_app_loading", "show")),
                buildEventParams(fileType, fileCount, syncId)
        );
    }

    /**
     * 统计 Loading 取消点击
     * @param fileType 文件类型（0=图片，1=PDF）
     * @param fileCount 文件总数
     * @param syncId 同步ID
     */
    public static void statReturnCancelClick(int fileType, int fileCount, String syncId) {
        StatAgent.onClick(
                StatEvent.build("page_visual_camera", "return_app_loading_cancel_click",
                        SpmUtils.buildSpm("visual", "camera", "return_app_loading_cancel", "click")),
                buildEventParams(fileType, fileCount, syncId)
        );
    }

    /**
     * 统计文件超标
     * @param fileType 文件类型（0=图片，1=PDF）
     * @param fileCount 文件总数
     * @param syncId 同步ID
     */
    public static void statOversize(int fileType, int fileCount, String syncId) {
        // Sends the oversize event as custom event 19999 with only the common parameters.
        StatAgent2.customEvent("page_visual_camera", 19999, "wx_import_oversize", null,
                buildEventParams(fileType, fileCount, syncId));
    }
}
