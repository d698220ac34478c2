/*
 * Holds the app, device and log-directory settings for log uploads, and turns UploadParams into
 * upload tasks that run one after another on a single background thread. uploadByParams checks the
 * network and scans the log directory day by day for process log files. Through startUpload it
 * starts a ProcessUploadTask for each matching process, and when params.enabled is set it also
 * starts a BizUploadTask for each registered provider. Running tasks sit in a shared list guarded
 * by its own lock; a task equal to one already listed is not started again, and the listener gets
 * onLogged instead. Results go to a listener held only weakly.
 */
package com.rallevo.uploader.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.rallevo.uploader.utils.ULogDateUtils;
import com.rallevo.uploader.utils.UploadUtils;

import app.ulog.upload.ULogFileProvider;
import app.ulog.upload.UploadRetryManager;
import app.ulog.upload.UploadTarget;
import app.upload.log.UploadLogListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UploadClient {
  private final Context context;
  private final String ulogDir;
  private final String appKey;
  private final String appSecret;
  private final String appName;
  private final String deviceModel;
  private final String osVersion;
  /**
   * Tasks queued or running. They are added on the calling thread and removed from task callbacks,
   * possibly on another thread, so every access locks the list itself.
   */
  private final ArrayList<BaseUploadTask> tasks;
  private final Executor executor;
  private String utdid;
  private WeakReference<UploadLogListener> listenerRef = new WeakReference<>(null);
  private String userNick;
  private final Map<String, String> extras;
  private final UploadTarget uploadParamsSource;
  private final List<ULogFileProvider> bizFinders = new ArrayList<ULogFileProvider>();

  public UploadClient(Context context, String appKey, String appName, String ulogDir, String userNick, String taskId,
      String appSecret, String utdid, Map<String, String> extras, boolean enable, UploadTarget uploadParamsSource) {
    this.context = context;
    this.appKey = appKey;
    this.ulogDir = ulogDir;
    this.appSecret = appSecret;
    this.utdid = utdid;
    this.extras = extras;
    this.appName = appName;
    this.deviceModel = TextUtils.isEmpty(Build.MODEL) ? "unknown" : Build.MODEL;
    this.osVersion = TextUtils.isEmpty(Build.VERSION.RELEASE) ? "unknown" : Build.VERSION.RELEASE;
    // With one thread, the uploads and the retry check never run at the same time as each other.
    executor = Executors.newSingleThreadExecutor();
    this.tasks = new ArrayList<BaseUploadTask>();
    this.uploadParamsSource = uploadParamsSource;

    // The retry check is scheduled for the first time the main thread goes idle after this post.
    // The idle handler returns false, so it is removed after one run, and the check itself runs on
    // the upload thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
          @Override
          public boolean queueIdle() {
            executor.execute(new Runnable() {
              @Override
              public void run() {
                UploadRetryManager.getInstance(UploadClient.this).checkAndRetry();
              }
            });

            return false;
          }
        });
      }
    });
  }

  /**
   * 添加业务级解析器，用于查找业务的日志文件，若found，则上传，若not found，则onFileNotFound
   */
  public void addBizFinder(ULogFileProvider provider) {
    bizFinders.add(provider);
  }

  public String getUlogDir() {
    return ulogDir;
  }

  public String getAppSecret() {
    return appSecret;
  }

  public Context getContext() {
    return context;
  }

  public String getUserNick() {
    return userNick;
  }

  public void setUserNick(String nick) {
    userNick = nick;
  }

  public void setListener(UploadLogListener listener) {
    // Held weakly, so the client does not keep the listener alive; once it is collected, callbacks
    // are skipped without notice.
    listenerRef = new WeakReference<UploadLogListener>(listener);
  }

  public UploadLogListener getListener() {
    return listenerRef == null ? null : listenerRef.get();
  }

  public Map<String, String> getExtras() {
    return extras;
  }

  public String getAppName() {
    return appName;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public String getAppKey() {
    return appKey;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public UploadTarget getUploadParamsSource() {
    return uploadParamsSource;
  }

  public String getUtdid() {
    return utdid;
  }

  /**
   * Reports a no-logs status through onFileNotFound, putting the task id, trigger id, message and
   * utdid in a new map and passing the date formatted as a day.
   */
  void reportStatus(String process, String msg, String taskId, String triggerId, Date date) {
    UploadLogListener cb = getListener();
    if (null != cb) {
      Map<String, String> params = new HashMap<>();
      params.put("w_taskid", taskId);
      params.put("w_triggerid", triggerId);
      params.put("wk_msg", msg);
      params.put("utdid", utdid);
      cb.onFileNotFound(process, ULogDateUtils.formatDay(date), params);
    }
  }

  void reportFailure(String taskId, String triggerId, String msg) {
    UploadLogListener cb = getListener();
    if (null != cb) {
      cb.onConditionMismatch(taskId, triggerId, utdid, msg);
    }
  }

  public void setUtdid(String utdid) {
    // Empty values are ignored. extras is updated only when it already has a utdid key, so this
    // method never adds that key.
    if (TextUtils.isEmpty(utdid)) {
      return;
    }
    this.utdid = utdid;
    if (null != extras && extras.containsKey("utdid")) {
      extras.put("utdid", utdid);
    }
  }

  public void uploadByParams(final UploadParams params) {
    boolean matched = true;
    boolean nologgedFile = true;
    // With wifi-only params the active network must be wifi; having no active network counts as
    // not wifi.
    if (params.isNetworkRestricted()) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      boolean isWifi = false;
      NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
      if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        isWifi = true;
      }
      matched = isWifi;
    }
    if (!matched) {
      ULog.w("ULog.UploadClient", "uploadULogEntry. only with wifi, just return");
      reportFailure(params.taskId, params.triggerId, "upload_condition_not_match" + "(" + "only_wifi" + ")");
      return;
    }

    // The loop is inclusive, so a dayOffset of 2 covers three days. The first day starts at
    // beginHour, the last day ends at endHour, and days in between run from 0 to 24; with a
    // dayOffset of 0, both limits apply to the one day.
    for (int i = 0; i <= params.dayOffset; ++i) {
      int beginHour = ULogDateUtils.DEFAULT_VALUE;
      int endHour = ULogDateUtils.DEFAULT_VALUE;

      Calendar cal = Calendar.getInstance();
      cal.setTime(params.date);
      cal.add(Calendar.DATE, i);
      Date uploadDate = cal.getTime();

      if (i == 0) {
        beginHour = params.beginHour;
      } else {
        beginHour = 0;
      }

      if (i == params.dayOffset) {
        endHour = params.endHour;
      } else {
        endHour = 24;
      }

      Set<String> loggedProcess = new HashSet<String>();

      // 根据日志文件名获取当日有日志的进程
      String logPath = UploadUtils.getLogDir(this);
      String day = "_" + ULogDateUtils.formatDay(uploadDate);

      // A file belongs to a process when the underscore and day text start at its first underscore
      // and the name ends in .ulog; for a name like MAIN_ followed by the day and .ulog, the
      // process is MAIN, and an empty prefix is rejected.
      File fileDir = new File(logPath);
      if (fileDir.exists()) {
        File[] files = fileDir.listFiles();
        for (File file : files) {
          String name = file.getName();
          int indexDay = name.indexOf(day);
          int indexUnderline = name.indexOf('_');
          if (indexDay > 0 && indexDay == indexUnderline && name.endsWith(".ulog")) {
            loggedProcess.add(name.substring(0, indexDay));
          }
        }
      }

      // If logs of target day is zero
      if (loggedProcess.isEmpty()) {
        String msg = "no logs for all process on " + ULogDateUtils.formatDay(uploadDate);
        ULog.w("ULog.UploadClient", msg + ", process: ALL" + ", date:" + ULogDateUtils.formatDay(uploadDate));
        reportStatus("ALL", msg, params.taskId, params.triggerId, uploadDate);
        continue;
      }

      if (params.tags == null || params.tags.isEmpty()) {
        ULog.w("ULog.UploadClient", "try to upload all process");
        // upload all process
        for (String process : loggedProcess) {
          ULog.w("ULog.UploadClient", "try to upload ulog of process '%s'", process);
          startUpload(process, uploadDate, null, beginHour, endHour, params.params);
          nologgedFile = false;
        }
      } else {
        // upload only designate process
        for (String process : params.tags) {
          // Tags are matched upper-cased against the file-name prefixes, but startUpload receives
          // the tag as it was given.
          if (loggedProcess.contains(process.toUpperCase())) {
            ULog.w("ULog.UploadClient", "try to upload ulog of process '%s'", process);
            startUpload(process, uploadDate, null, beginHour, endHour, params.params);
            nologgedFile = false;
          } else {
            ULog.w("ULog.UploadClient", "no Logs to of process '%s' to upload", process);
            reportStatus(process, "no logs for process '" + process + "" + ULogDateUtils.formatDay(uploadDate),
                params.taskId, params.triggerId, uploadDate);
          }
        }
      }
    }
    // Reached when no process upload was started on any day; this is reported as a failure on top
    // of any per-day statuses.
    if (nologgedFile) {
      String msg = "no logs were found from " + ULogDateUtils.formatDay(params.date);
      if (params.dayOffset > 0) {
        msg += " and for the following " + params.dayOffset + " days";
      }
      reportFailure(params.taskId, params.triggerId, msg);
    }
    // Business providers run only when enabled, whether or not process logs were found, and all
    // provider tasks share the same weak listener.
    if (params.enabled) {
      WeakReference<UploadLogListener> finalRef = listenerRef;
      for (final ULogFileProvider bizFinder : bizFinders) {
        final BizUploadTask task = new BizUploadTask(bizFinder, this, params, finalRef);
        task.listener = new UploadClientListener(this);
        // A duplicate returns from the whole method, so the providers after it in the list are not
        // started by this call.
        if (containsTask(task)) {
          if (finalRef.get() != null) {
            finalRef.get().onLogged("", "", task.params);
          }
          return;
        }
        synchronized (tasks) {
          tasks.add(task);
        }
        executor.execute(new Runnable() {
          @Override
          public void run() {
            task.uploadFiles();
          }
        });
      }
    }
  }

  /**
   * @param listener      if null,will use the listener from {@link UploadClient}
   */
  private void startUpload(String processName, Date date, UploadLogListener listener, int startHour, int endHour,
      Map<String, String> params) {
    // A null date or an empty process name logs an error and starts nothing, with no callback.
    if (date == null || TextUtils.isEmpty(processName)) {
      ULog.e("ULog.UploadClient", "uploadULog, param should not be null.");
      return;
    }
    final WeakReference<UploadLogListener> finalRef = listener == null ? listenerRef :
        new WeakReference<UploadLogListener>(listener);
    final ProcessUploadTask task =
        new ProcessUploadTask(this, processName, date, finalRef, startHour, endHour, params);
    // Removes the task from the list when it ends, so an equal request after that can start again.
    task.listener = new BaseUploadTask.TaskListener() {
      @Override
      public void onDone(BaseUploadTask task) {
        removeTask(UploadClient.this, task);
      }
    };
    // Duplicate detection depends on the tasks' equals; a duplicate is answered with onLogged and
    // is not queued.
    if (containsTask(task)) {
      // 上传正在排队，或者已经触发上传完成，暂不支持增量上传，直接回调上传成功
      if (finalRef.get() != null) {
        finalRef.get().onLogged(processName, ULogDateUtils.formatDay(date), task.params);
      }
      return;
    }

    synchronized (tasks) {
      tasks.add(task);
    }

    executor.execute(new Runnable() {
      @Override
      public void run() {
        task.uploadFiles();
      }
    });
  }

  /**
   * Static and given the client, so code that holds only the client, such as a task listener, can
   * drop a task from that client's list.
   */
  static void removeTask(UploadClient client, BaseUploadTask task) {
    synchronized (client.tasks) {
      client.tasks.remove(task);
    }
  }

  private boolean containsTask(BaseUploadTask task) {
    synchronized (tasks) {
      for (BaseUploadTask item : tasks) {
        if (item.equals(task)) {
          return true;
        }
      }
    }
    return false;
  }
}
