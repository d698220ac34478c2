/*
 * Turns a JSON push message into one of two actions. When the message carries a level, it sets the
 * runtime log level and stores that level in preferences with a timestamp and a lifetime.
 * Otherwise it builds UploadParams from the process list, network type and begin and end time
 * strings, and asks the client to upload. The message is ignored when it is empty or when
 * ULogUploader is not initialized, and a non-empty task id that was already stored is dropped.
 * Rejected upload conditions go back through client.reportFailure.
 */
package com.rallevo.uploader.client;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.uc.sdk.ulog.ULogConfig;
import com.rallevo.uploader.utils.ULogDateUtils;
import com.rallevo.uploader.utils.ULogPreferences;

import app.ulog2.ULogUploader;
import app.upload.log.UploadLogListener;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class PushMessageProcessor {

  public static void processPushMessage(UploadClient client, String jsonDetail) {
    if (TextUtils.isEmpty(jsonDetail)) {
      return;
    }
    if (!ULogUploader.isInitialized()) {
      // ULogUpload没有初始化，不做处理
      ULog.e("ULogUpload.ULogPushProcess", "processPushMsg receive, but we must init ulog upload first");
      return;
    }
    ULog.i("ULogUpload.ULogPushProcess", "processPushMsg receive, detail: %s", jsonDetail);
    String process = "";
    String net = "";
    String startTimeStr = "";
    String endTimeStr = "";
    String level = "";
    String levelMaxAgeStr = "";
    String w_taskid = "";
    String w_triggerid = "";
    // All fields start as empty strings; if parsing throws part way, the fields read before the
    // error keep their values and processing goes on with them.
    try {
      JSONObject root = new JSONObject(jsonDetail);
      level = root.optString("level");
      levelMaxAgeStr = root.optString("level_max_age");
      net = root.optString("net");
      process = root.optString("process");
      startTimeStr = root.optString("begin_time");
      endTimeStr = root.optString("to_time");
      w_taskid = root.optString("w_taskid");
      w_triggerid = root.optString("w_triggerid");


      // The push is reported to the listener before any of the checks below, so a push that is
      // rejected later has still been reported as received.
      UploadLogListener callback = client.getListener();
      if (null != callback) {
        callback.onPushReceived(w_taskid, w_triggerid, client.getUtdid());
      }
    } catch (Throwable e) {
      ULog.printErrStackTrace("ULogUpload.ULogPushProcess", e, "processPushMsg, json error");
    }

    // A level message wins: when level is non-empty, the upload fields are not used at all.
    if (!TextUtils.isEmpty(level)) {
      boolean success = true;
      // Level names are matched without regard to case and map to the numbers 0 to 6, from VERBOSE
      // to NONE; the same number is kept under ulog_push_level.
      if (level.compareToIgnoreCase("VERBOSE") == 0) {
        ULogConfig.getInstance();
        ULogConfig.setLevel(0);
        ULogPreferences.putInt("ulog_push_level", 0);
      } else if (level.compareToIgnoreCase("DEBUG") == 0) {
        ULogConfig.getInstance();
        ULogConfig.setLevel(1);
        ULogPreferences.putInt("ulog_push_level", 1);
      } else if (level.compareToIgnoreCase("INFO") == 0) {
        ULogConfig.getInstance();
        ULogConfig.setLevel(2);
        ULogPreferences.putInt("ulog_push_level", 2);
      } else if (level.compareToIgnoreCase("WARNING") == 0) {
        ULogConfig.getInstance();
        ULogConfig.setLevel(3);
        ULogPreferences.putInt("ulog_push_level", 3);
      } else if (level.compareToIgnoreCase("ERROR") == 0) {
        ULogConfig.getInstance();
        ULogConfig.setLevel(4);
        ULogPreferences.putInt("ulog_push_level", 4);
      } else if (level.compareToIgnoreCase("FATAL") == 0) {
        ULogConfig.getInstance();
        ULogConfig.setLevel(5);
        ULogPreferences.putInt("ulog_push_level", 5);
      } else if (level.compareToIgnoreCase("NONE") == 0) {
        ULogConfig.getInstance();
        ULogConfig.setLevel(6);
        ULogPreferences.putInt("ulog_push_level", 6);
      } else {
        ULog.e("ULogUpload.ULogPushProcess", "processPushMsg. unknown level: %s", level);
        success = false;
      }
      if (success) {
        // The lifetime defaults to 3 days when level_max_age is missing or not a number. It is
        // stored in seconds, so 3 becomes 3 * 86400 = 259200, and the timestamp is also in
        // seconds, so the two can be compared directly.
        int levelMaxAge = 3;
        ULogPreferences.putLong("ulog_push_level_tsp", System.currentTimeMillis() / 1000L);
        try {
          levelMaxAge = Integer.parseInt(levelMaxAgeStr);
        } catch (NumberFormatException e) {

        }
        ULogPreferences.putLong("ulog_push_level_age", levelMaxAge * 24 * 60 * 60);
        ULogPreferences.flush();
        ULog.i("ULogUpload.ULogPushProcess",
                "PUSH received and set level, level=%s, level_max_age=%s", level, levelMaxAgeStr);
      }
    } else {
      if (!TextUtils.isEmpty(process)) {
        // An empty net means all networks, so of the checks below only the two time strings can
        // still be empty.
        if (TextUtils.isEmpty(net)) {
          net = "all";
        }
        // Process names are upper-cased here, so every tag handed to the builder is upper-case.
        process = process.toUpperCase();
        if (!TextUtils.isEmpty(net) && !TextUtils.isEmpty(process) && !TextUtils.isEmpty(startTimeStr) && !TextUtils
            .isEmpty(endTimeStr)) {

          // The task id is stored with its trigger id before the time and network checks run, so a
          // push rejected below still counts as processed if it comes again; pushes with no task
          // id are never deduplicated.
          if (!TextUtils.isEmpty(w_taskid)) {
            String taskTrigger = ULogPreferences.getString(w_taskid, "");
            if (!TextUtils.isEmpty(taskTrigger)) {
              ULog.i("ULogUpload.ULogPushProcess", "taskId: %s has been processed before, just ignore",
                  w_taskid);
              return;
            } else {
              ULogPreferences.putString(w_taskid, w_triggerid);
              ULogPreferences.flush();
            }
          }
          ULog.i("ULogUpload.ULogPushProcess", "start upload for push!");
          ULogConfig.getInstance().flush();
          // Both times must be ten characters long: the first eight name the day, which is parsed
          // with the hour forced to 00, and the last two are the hour, which is kept apart as a
          // number.
          if (startTimeStr.length() == 10 && endTimeStr.length() == 10) {
            Date startTime = ULogDateUtils.parseHour(startTimeStr.substring(0, 8) + "00");
            String strHour = startTimeStr.substring(8, 10);
            Date endTime = ULogDateUtils.parseHour(endTimeStr.substring(0, 8) + "00");
            String endHour = endTimeStr.substring(8, 10);
            Calendar startTimeCal = Calendar.getInstance();
            startTimeCal.setTime(startTime);
            Calendar endTimeCal = Calendar.getInstance();
            endTimeCal.setTime(endTime);
            int dayOfYearStart = startTimeCal.get(Calendar.DAY_OF_YEAR);
            int dayOfYearEnd = endTimeCal.get(Calendar.DAY_OF_YEAR);
            int yearStart = startTimeCal.get(Calendar.YEAR);
            int yearEnd = endTimeCal.get(Calendar.YEAR);
            int daysCount;
            // daysCount is the number of days from the start day to the end day, adding whole year
            // lengths by the Gregorian leap rule when the years differ; for example, start day 360
            // of a 365-day year and end day 2 of the next year give 365 + (2 - 360) = 7.
            if (yearStart != yearEnd) {
              daysCount = 0;
              for (int i = yearStart; i < yearEnd; i++) {
                if (((i % 4 == 0) && (i % 100 != 0)) || (i % 400 == 0)) {
                  daysCount += 366;
                } else {
                  daysCount += 365;
                }
              }
              daysCount += dayOfYearEnd - dayOfYearStart;
            } else {
              daysCount = dayOfYearEnd - dayOfYearStart;
            }

            int startHour = 0;
            int includeEndHour = 0;
            // Hour digits that are not a number are reported as a time_illegal condition mismatch,
            // and nothing is uploaded.
            try {
              startHour = Integer.parseInt(strHour);
              includeEndHour = Integer.parseInt(endHour);
            } catch (NumberFormatException e) {
              ULog.printErrStackTrace("ULogUpload.ULogPushProcess", e,
                  "processPushMsg uploadULog. hour format is illegal. strHour: %s, endHour", strHour,
                  endHour);
              client.reportFailure(w_taskid, w_triggerid, "upload_condition_not_match" + "(" +
                  "time_illegal" + ")");
              return;
            }

            UploadParams.UploadParamsBuilder builder = new UploadParams.UploadParamsBuilder();
            builder.setTaskId(w_taskid);
            builder.setTriggerId(w_triggerid);
            builder.setEnabled(true);
            // Only the whole-day part of the start time is passed here, because its hour was
            // forced to 00; the hours are passed separately.
            builder.setDate(startTime, daysCount);
            builder.setBeginHour(startHour);
            builder.setEndHour(includeEndHour);
            // Only wifi and all are accepted, both without regard to case; any other value ends
            // processing with an unknown_net_type mismatch.
            if ("wifi".equalsIgnoreCase(net)) {
              builder.setWifiOnly();
            } else if ("all".equalsIgnoreCase(net)) {
              builder.setAllNetworks();
            } else {
              ULog.w("ULogUpload.ULogPushProcess", "processPushMsg uploadULog. unknown net type: %s, just return", net);
              client.reportFailure(w_taskid, w_triggerid, "upload_condition_not_match" + "(" + "unknown_net_type" + ")");
              return;
            }

            // Each comma-separated entry becomes one tag. An all entry clears the tags added so
            // far and stops the loop, leaving no tags, which UploadClient reads as every logged
            // process.
            String[] processes = process.split(",");
            for (String p: processes) {
              p = p.trim();
              if ("all".equalsIgnoreCase(p)) {
                builder.clearTags();
                break;
              }
              builder.addTag(p);
            }
            client.uploadByParams(builder.build());
          } else {
            ULog.e("ULogUpload.ULogPushProcess", "time format is illegal, startTime=%s, endTime=%s",
                startTimeStr, endTimeStr);
            client.reportFailure(w_taskid, w_triggerid, "upload_condition_not_match" + "(" + "time_illegal" + ")");
          }
        } else {
          ULog.e("ULogUpload.ULogPushProcess",
              "push start upload ulog return. net=%s, process=%s, startTime=%s, endTime=%s", net, process,
              startTimeStr, endTimeStr);
        }
      } else {
        ULog.i("ULogUpload.ULogPushProcess", "processName is empty." + "net=%s, process=%s, startTime=%s, endTime=%s",
            net, process,
            startTimeStr, endTimeStr);
      }
    }
  }
}
