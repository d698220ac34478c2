/*
 * Dispatches push channel messages by their "type" field. It parses the raw JSON string with
 * fastjson, then, depending on the type, shows toasts or toolbar bubbles, records stat events,
 * forwards the payload to Flutter views or the JS SDK, or stores it in preferences. Empty input,
 * messages without a type and unknown types are dropped silently. The only shared state is
 * lastToastTime, which throttles AI video success toasts. The nested @Keep classes are the shapes
 * fastjson binds payloads into, so their field names must match the JSON keys.
 */
package com.alrivik.feature.clouddrive.push;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.bubble.CloudDriveToolBarMessageManager;
import app.prefs5.PrefsHelper;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.alibaba.fastjson.JSON;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveWindowChecker;
import com.alrivik.feature.flutter.FlutterViewRegistry;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cloudpush.AsrTaskClickListener;

public class CloudDriveChannelStoreHandler {
  /**
   * Wall-clock time of the last AI video success toast. It starts at 0, so the first toast always
   * passes the 5-second check.
   */
  private long lastToastTime = 0L;

  @NonNull
  private JSONObject buildChannelMessage(BaseMsgData data, String type) throws JSONException {
    JSONObject message = new JSONObject();
    message.put("message", data.title);
    message.put("sub_message", data.sub_title);
    message.put("right_deeplink", data.deeplink);
    message.put("task_type", type);
    message.put("type", type);
    return message;
  }

  /**
   * Preference key for the latest social_dir_move payload, prefixed with the current account uid
   * so each account keeps its own copy.
   */
  public static String getSocialDirMoveKey() {
    return AccountManager.getInstance().getUid() + "social_dir_move";
  }

  public void handleChannelMsg(String message) {
    if (TextUtils.isEmpty(message)) {
      return;
    }
    // A null parse result is dropped; a parse exception is not caught here and propagates to the
    // caller.
    com.alibaba.fastjson.JSONObject msgObject = JSON.parseObject(message);
    if (msgObject == null) {
      return;
    }
    String type = msgObject.getString("type");
    if (TextUtils.isEmpty(type)) {
      return;
    }
    // Default export format; the two export cases change it only when sub_title is empty or ends
    // in something other than pdf.
    String exportFormat = "pdf";
    switch (type) {
      case "video_ai_task_result": {
        AIVideoTaskResult result = JSON.parseObject(message, AIVideoTaskResult.class);
        // success toasts are skipped on the video pages and shown at most once every 5 seconds
        if (!CloudDriveWindowChecker.getInstance().isVideoSeriesPage()
            && !CloudDriveWindowChecker.getInstance().isVideoAiHomePage()
            && System.currentTimeMillis() - this.lastToastTime > 5000L) {
          HashMap<String, String> params = CloudDriveStats.createBaseParams();
          params.put("duration", String.valueOf(result.task_cost));
          params.put("entry", "unknown");
          StatEvent showEvent =
              CloudDriveStats.buildStatKeyWithConfig(
                  "toast_ai_success",
                  "toast",
                  "ai_success",
                  "page_clouddrive_video_play",
                  "a2s0k.video_play");
          StatEvent clickEvent =
              CloudDriveStats.buildStatKeyWithConfig(
                  "toast_ai_success_click",
                  "toast",
                  "ai_success_click",
                  "page_clouddrive_video_play",
                  "a2s0k.video_play");
          // Only a finished summary (task_type 102, task_status 2) or courseware task (105, 2)
          // shows a toast. Other tasks leave lastToastTime unchanged, so they do not delay the
          // next toast.
          if (result.task_type == 102 && result.task_status == 2) {
            params.put("task_type", "summary");
            // buildStatKeyWithConfig may return null, so the show event is sent only when it was
            // built; the click event is handed to the listener as is.
            if (showEvent != null) {
              StatAgent.onEvent(showEvent, params);
            }

            ToastManager.getInstance()
                .showClickableToast(
                    "AI\u89c6\u9891\u603b\u7ed3\u4efb\u52a1\u6210\u529f", "\u7acb\u5373\u67e5\u770b", 1,
                    new SummarySuccessToastClickListener(this, clickEvent, params));
            // Updated only when a toast is actually shown, which starts the next 5-second window.
            this.lastToastTime = System.currentTimeMillis();
          } else if (result.task_type == 105 && result.task_status == 2) {
            params.put("task_type", "ppt");
            if (showEvent != null) {
              StatAgent.onEvent(showEvent, params);
            }

            ToastManager.getInstance()
                .showClickableToast(
                    "AI\u89c6\u9891\u8bfe\u4ef6\u63d0\u53d6\u6210\u529f", "\u7acb\u5373\u67e5\u770b", 1,
                    new CoursewareSuccessToastClickListener(this, clickEvent, params));
            this.lastToastTime = System.currentTimeMillis();
          }
        }
        // This step is independent of the toast decision. Task types 101, 102 and 105 are
        // forwarded to Flutter as onAiVideoTaskResult with fid, task_id, task_type and
        // task_status, whatever the status; any other type stops here.
        int taskType = result.task_type;
        if (taskType != 101 && taskType != 102 && taskType != 105) {
          break;
        }
        com.alibaba.fastjson.JSONObject taskObject = new com.alibaba.fastjson.JSONObject();
        taskObject.put("fid", result.fid);
        taskObject.put("task_id", result.task_id);
        taskObject.put("task_type", Integer.valueOf(result.task_type));
        taskObject.put("task_status", Integer.valueOf(result.task_status));
        FlutterViewRegistry.getInstance().dispatchJsEvent("onAiVideoTaskResult", taskObject.toJSONString());
        break;
      }
      case "asr_task_result":
        // The raw message reaches Flutter before any parsing, so Flutter is notified even when the
        // parse or UI steps below throw.
        try {
          FlutterViewRegistry.getInstance()
              .dispatchJsEvent(
                  "UCEVT_Global_ASR_Notify", message);
          ASRTaskResult asrResult = JSON.parseObject(message, ASRTaskResult.class);
          // A bubble is used when the toolbar message feature is enabled. Otherwise a clickable
          // toast shows an icon file name plus the task's title and sub_title.
          if (CloudDriveToolBarMessageManager.getInstance().isMessageEnable()) {
            JSONObject bubbleMessage = this.buildChannelMessage(asrResult, "asr_task_result");
            CloudDriveToolBarMessageManager.getInstance()
                .showBubble("asr_task_result", bubbleMessage, "asr_task_result");
          } else {
            ToastManager.getInstance()
                .showClickableToast(
                    "asr_record_navi_icon.png",
                    asrResult.title,
                    asrResult.sub_title,
                    "\u67e5\u770b",
                    1,
                    new AsrTaskClickListener(asrResult));
          }
        } catch (Exception e) {
          ULog.e("CloudDriveChannelStore", "handleChannelMsg: ", e);
        }
        break;
      case "asr_extra_task_result":
        try {
          // The same payload goes to the JS SDK as an org.json object and to Flutter as the raw
          // string. A JSONException while building the object skips the Flutter dispatch too.
          JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_ASR_Notify", new JSONObject(message));
          FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_ASR_Notify", message);
        } catch (Exception e) {
          ULog.e("CloudDriveChannelStore", "handleChannelMsg asr_extra_task_result: ", e);
        }
        break;
      case "asr_gift_expire":
        try {
          // This type only ever shows a bubble, with no isMessageEnable check and no toast
          // fallback.
          JSONObject bubbleMessage = this.buildChannelMessage(JSON.parseObject(message, BaseMsgData.class), "asr_gift_expire");
          CloudDriveToolBarMessageManager.getInstance()
              .showBubble("asr_gift_expire", bubbleMessage, "asr_gift_expire");
        } catch (Exception e) {
          ULog.e("CloudDriveChannelStore", "handleChannelMsg: ", e);
        }
        break;
      case "ai_doc_export_result": {
        AIAnnexExportTaskResult result = JSON.parseObject(message, AIAnnexExportTaskResult.class);
        // The extension is the text after the last dot: sub_title "lesson.docx" gives "docx" and
        // so "word". A name without a dot is compared as a whole, because lastIndexOf returns -1
        // and the substring starts at 0.
        if (!TextUtils.isEmpty(result.sub_title)) {
          String subTitle = result.sub_title;
          String extension = subTitle.substring(subTitle.lastIndexOf(".") + 1);
          if (!"pdf".equals(extension)) {
            if ("txt".equals(extension)) {
              exportFormat = "txt";
            } else if ("docx".equals(extension)) {
              exportFormat = "word";
            } else {
              exportFormat = "unKnown";
            }
          }
        } else {
          exportFormat = "unKnown";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("export_format", exportFormat);
        // Success requires both status 1 and code 0. Error_code 95009 posts
        // CloudDriveChannelStoreHandler$4 instead, and any other failure shows a plain toast.
        if (result.status == 1 && result.code == 0) {
          CloudDriveStats.statExpose(
              "page_clouddrive_video_play",
              "video_play",
              "note",
              "export_toast",
              "note_export_toast",
              "unknown",
              params);
          ToastManager.getInstance()
              .showClickableToast(
                  "\u5df2\u5bfc\u51fa\u5230\u89c6\u9891\u6240\u5728\u76ee\u5f55",
                  "\u53bb\u67e5\u770b",
                  1,
                  new NoteExportToastClickListener(result, params));
        } else if (result.error_code == 95009) {
          ThreadManager.post(2, new CloudDriveChannelStoreHandler$4());
        } else {
          ToastManager.getInstance().showToast("\u7b14\u8bb0\u5bfc\u51fa\u5931\u8d25", 1);
        }

        // The reported result uses the same rule as the toast: status 1 and code 0 report
        // "success".
        params.put("result", result.status == 1 && result.code == 0 ? "success" : "fail");
        // error_code is recorded for every outcome, including success.
        params.put("error_code", String.valueOf(result.error_code));
        CloudDriveStats.statCustomEvent(
            StatEvent.create(
                "page_clouddrive_video_play",
                "note_export_result",
                SpmUtils.withPrefixAndTwoParts("video_play", "note", "export_result")),
            "unknown", params);
        break;
      }
      case "share_update_notice":
        // Only triggers a fetch; the message body is not read.
        CloudDriveShareUpdateHandler.SingletonHolder.getInstance().fetchShareUpdates();
        break;
      case "ai_courseware_export_result": {
        AIAnnexExportTaskResult result = JSON.parseObject(message, AIAnnexExportTaskResult.class);
        // Same extension rule as the note export, except that pptx maps to "ppt" and txt is not
        // recognised, so "a.txt" reports "unKnown".
        if (!TextUtils.isEmpty(result.sub_title)) {
          String subTitle = result.sub_title;
          String extension = subTitle.substring(subTitle.lastIndexOf(".") + 1);
          if (!"pdf".equals(extension)) {
            if ("pptx".equals(extension)) {
              exportFormat = "ppt";
            } else if ("docx".equals(extension)) {
              exportFormat = "word";
            } else {
              exportFormat = "unKnown";
            }
          }
        } else {
          exportFormat = "unKnown";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("export_format", exportFormat);
        if (result.status == 1 && result.code == 0) {
          CloudDriveStats.statExpose(
              "page_clouddrive_video_play",
              "video_play",
              "ai_ppt",
              "export_toast",
              "ai_ppt_export_toast",
              "unknown",
              params);
          ToastManager.getInstance()
              .showClickableToast(
                  "\u5df2\u5bfc\u51fa\u5230\u89c6\u9891\u6240\u5728\u76ee\u5f55",
                  "\u53bb\u67e5\u770b",
                  1,
                  new AiPptExportToastClickListener(result, params));
        } else if (result.error_code == 95009) {
          // Error_code 95009 defers to CloudDriveChannelStoreHandler$2 through ThreadManager.
          ThreadManager.post(2, new CloudDriveChannelStoreHandler$2());
        } else {
          ToastManager.getInstance().showToast("\u8bfe\u4ef6\u5bfc\u51fa\u5931\u8d25", 1);
        }

        params.put("error_code", String.valueOf(result.error_code));
        params.put("result", result.status == 1 && result.code == 0 ? "success" : "fail");
        CloudDriveStats.statCustomEvent(
            StatEvent.create(
                "page_clouddrive_video_play",
                "ai_ppt_export_result",
                SpmUtils.withPrefixAndTwoParts("video_play", "ai_ppt", "export_result")),
            "unknown", params);
        break;
      }
      case "social_dir_move":
        // Stores the whole raw message, overwriting any earlier one for this account.
        PrefsHelper.putString(getSocialDirMoveKey(), message);
        break;
      case "note_asr_task_repeat_result":
        try {
          // Forwarded to Flutter only, without parsing.
          FlutterViewRegistry.getInstance().dispatchJsEvent("UCEVT_Global_ASR_Notify", message);
        } catch (Exception e) {
          ULog.e("CloudDriveChannelStore", "handleChannelMsg TYPE_ASR_TASK_REPEAT_RESULT error: ", e);
        }
        break;
      default:
        break;
    }
  }

  @Keep
  public static class AIAnnexExportTaskResult extends BaseMsgData {
    public int code;
    public int error_code;
    public Map<String, String> ext_info;
    public String file_name;
    public String msg;
    public String pdir_fid;
    public String pdir_name;
  }

  @Keep
  public static class AIVideoTaskResult extends BaseMsgData {
    public String fid;
    public long task_cost;
    public long task_created_at;
    public String task_id;
    public int task_status;
    public int task_type;
    public String user_id;
  }

  @Keep
  public static class ASRTaskResult extends BaseMsgData {
    public Map<String, String> ext_info;
    public String note_id;
  }

  @Keep
  public static class BaseMsgData {
    public String deeplink;
    public long event_time;
    public String sender;
    public int status;
    public String sub_title;
    public String title;
    public String trace_id;
    public String type;
  }
}
