/*
 * Turns a file conversion push into a clickable toast and reports stats for the toast and for its
 * click. A status of 2 gives a success toast whose button opens the converted file. Any other
 * status gives a failure toast whose button opens the task list. Both paths then send the
 * serialized message to the message bus download listeners. Stat events are built from the current
 * page's spm and are dropped when none resolves, while the toast still shows. Every stat carries
 * the user type and login state from buildStatParams.
 */
package com.alrivik.feature.clouddrive.push;

import android.text.TextUtils;
import android.view.View;

import app.adrequest.AdMarker;
import app.adrequest.DeeplinkRegistrar;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.message.MessageBus;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.toast.ToastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

public class CloudDriveConvertResultPresenter {
    /**
     * When true, showConvertResultToast returns at once, so no toast, no stat and no message bus
     * notification happen for that message.
     */
    static boolean s2SuppressionConverting;

    public void showConvertResultToast(CloudDriveRMBMessageData messageData) {
        if (s2SuppressionConverting) {
            return;
        }
        // Only 2 counts as success. For example, status 3 with errorCode 1001 takes the failure
        // branch and reports failed_code "1001".
        if (messageData.status == 2) {
            // 成功
            StatEvent statEvent = buildStatEvent(
                    "succeeded_toast",
                    "toast",
                    "succeeded"
            );
            // buildStatEvent returns null when no spm resolves, so the exposure stat is skipped
            // but the toast is still shown.
            if (statEvent != null) {
                Map statParams = buildStatParams();
                statParams.put("task_id", messageData.taskId);
                StatAgent.reportEventWithExtras(statEvent, statParams);
            }
            // String concatenation prints a null taskTitle as "null".
            String toastText = messageData.taskTitle + " " + "转换成功";
            String clickText = "查看结果";
            // The click goes through the static openConvertedResult, which receives this presenter
            // so it can use the private stat helpers.
            ToastManager.getInstance().showClickableToast(toastText, clickText, 5000, (view) -> {
                openConvertedResult(this, messageData, view);
            });
        } else {
            // 失败
            StatEvent statEvent = buildStatEvent(
                    "failed_toast",
                    "toast",
                    "failed"
            );
            if (statEvent != null) {
                Map statParams = buildStatParams();
                statParams.put("failed_code", String.valueOf(messageData.errorCode));
                statParams.put("task_id", messageData.taskId);
                StatAgent.reportEventWithExtras(statEvent, statParams);
            }
            String toastText = messageData.taskTitle + " " + "转换失败";
            String clickText = "查看任务";
            ToastManager.getInstance().showClickableToast(toastText, clickText, 5000, (view) -> {
                // The click event is built when the click happens, so it takes the page name and
                // spm current at that moment, not those from when the toast appeared.
                StatEvent statEvent1 = buildStatEvent(
                        "failed_toast_click",
                        "toast",
                        "failed"
                );
                if (statEvent1 != null) {
                    Map stParams1 = buildStatParams();
                    stParams1.put("button_name", "go_to_tasklist");
                    stParams1.put("failed_code", String.valueOf(messageData.errorCode));
                    stParams1.put("task_id", messageData.taskId);
                    StatAgent.reportEvent(statEvent1, stParams1);
                }
                AdMarker adMarker = DeeplinkRegistrar.getInstance();
                // A fixed deeplink to the transfer tab's unarchive sub-tab. It carries no task id,
                // so every failed task lands on the same list.
                String params = "http://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"unarchive\",\"pageType\":\"single_transport\"}}";
                ((DeeplinkRegistrar) adMarker).handleUrl(params);
            });
        }

        // This runs for both outcomes, right after the toast is requested, whether or not the user
        // ever clicks it.
        String jsonString = JSON.toJSONString(messageData);
        MessageBus.getInstance().notifyOnDownload(jsonString);
    }

    /**
     * Reports the success-click stat, then routes by convertType. PDF2IMG opens a gallery page
     * through a deeplink, and every other type opens a web preview window for the file.
     */
    public static void openConvertedResult(CloudDriveConvertResultPresenter self, CloudDriveRMBMessageData messageData,
                                            View view) {
        StatEvent statEvent1 = self.buildStatEvent(
                "succeeded_toast_click",
                "toast",
                "succeeded"
        );
        if (statEvent1 != null) {
            Map statParams = self.buildStatParams();
            statParams.put("button_name", "open_file");
            statParams.put("task_id", messageData.taskId);
            StatAgent.reportEvent(statEvent1, statParams);
        }
        boolean pdf2img;
        // The comparison is exact and case-sensitive, so "pdf2img" falls through to the web
        // preview path.
        if (!TextUtils.isEmpty(messageData.convertType) &&
                "PDF2IMG".equals(messageData.convertType)
        ) {
            pdf2img = true;
        } else {
            pdf2img = false;
        }
        if (pdf2img) {
            Map<String, Object> flutterMap = new HashMap<>();
            //处理 PDF2IMG 的转换
            if (messageData.category != 0) {
                flutterMap.put("cur_fid", messageData.fid);
            }
            flutterMap.put("pdir_fid", messageData.fid);
            flutterMap.put("file_name", "");
            flutterMap.put("updated_at", "");
            flutterMap.put("l_created_at", "");
            flutterMap.put("name_space", "0");
            flutterMap.put("curr_index", "0");
            flutterMap.put("sortType", "");
            flutterMap.put("type", "");
            flutterMap.put("forceUseFileModels", false);
            flutterMap.put("uploadAction", true);
            flutterMap.put("entry", "");
            flutterMap.put("source", "all");
            Map<String, Object> viewModeMap = new HashMap<>();
            viewModeMap.put("immerse", true);
            flutterMap.put("flutter_view_mode", viewModeMap);
            String param = null;
            try {
                // UTF-8 is supported on every Java platform, so the catch is not reached in
                // practice. Had it been, param would stay null and be appended as the text "null".
                param = URLEncoder.encode(new Gson().toJson(flutterMap), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            String landPage = "http://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/gallery&qk_params=" + param;
            AdMarker adMarker = DeeplinkRegistrar.getInstance();
            ((DeeplinkRegistrar) adMarker).handleUrl(landPage);
        } else {
            // OFFICE2PDF results open in the PDF preview. Any other non-PDF2IMG type, including a
            // null one, opens in the document preview.
            boolean office2pdf;
            if (!TextUtils.isEmpty(messageData.convertType) &&
                    "OFFICE2PDF".equals(messageData.convertType)
            ) {
                office2pdf = true;
            } else {
                office2pdf = false;
            }
            StringBuilder sb = new StringBuilder();
            if (office2pdf) {
                sb.append(CloudDriveUrls.getPdfPreviewUrl());
            } else {
                sb.append(CloudDriveUrls.getDocPreviewUrl());
            }
            // Parameters are appended with "&", so the preview URL is expected to already carry a
            // query string.
            sb.append("&open_from=succeeded_toast");
            sb.append("&fid=");
            sb.append(messageData.fid);
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.channel = sb.toString();
            // The web window is opened through the event dispatcher, not directly. The two int
            // arguments are passed as 0.
            EventDispatcher.getInstance().post(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        }
    }

    /**
     * Maps the member type to a user_type code: VIP gives "1", SUPER_VIP "2", EXP_VIP "3" and
     * EXP_SVIP "4". Anything else, including null, gives "0", because TextUtils.equals accepts
     * null.
     */
    private Map<String, String> buildStatParams() {
        Map<String, String> statParams = new HashMap<>();
        String memberType = MemberModel.getInstance().getMemberType();
        String userType;
        if (TextUtils.equals(memberType, "VIP")) {
            userType = "1";
        } else if (TextUtils.equals(memberType, "SUPER_VIP")) {
            userType = "2";
        } else if (TextUtils.equals(memberType, "EXP_VIP")) {
            userType = "3";
        } else if(TextUtils.equals(memberType, "EXP_SVIP")) {
            userType = "4";
        } else  {
            userType = "0";
        }
        statParams.put("user_type", userType);
        // "1" when an account is logged in, otherwise "0".
        statParams.put("log_type", AccountManager.getInstance().isLogin() ? "1" : "0");
        return statParams;
    }

    /**
     * The spm's second segment is combined with the two given parts. For example, the click on a
     * success toast passes "toast" and "succeeded". The method returns null when the current page
     * has no spm.
     */
    private StatEvent buildStatEvent(String eventName, String secondSegment, String thirdSegment) {
        String pageName = PageStatTracker.getInstance().resolvePageName("");
        String spmString = PageStatTracker.getInstance().resolveSpm("");
        if (!TextUtils.isEmpty(spmString)) {
            StatEvent event = StatEvent.create(
                    pageName,
                    eventName,
                    SpmUtils.withPrefixAndTwoParts(SpmUtils.getSecondSegment(spmString), secondSegment, thirdSegment),
                    "clouddrive"
            );
            return event;
        }
        return null;
    }
}
