package com.rallevo.uploader.client;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.upload.log.UploadLogListener;
import com.uc.sdk.ulog.ULog;
import com.uc.sdk.ulog.ULogConfig;
import com.rallevo.uploader.utils.ULogDateUtils;
import com.rallevo.uploader.utils.ULogFileCleanStrategy;
import com.rallevo.uploader.utils.ULogFileType;
import com.rallevo.uploader.utils.UploadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Uploads every ".ulog" file for one process and day, renaming each and optionally prefixing a
 * header before handing it to UploadUtils.
 */
public class ProcessUploadTask extends BaseUploadTask {
  /**
   * Stored upper-cased, so "main" and "MAIN" refer to the same files and compare equal.
   */
  private final String processName; //upper case
  private final String date;
  private final List<File> files = new ArrayList<File>();
  private final String logDir;

  public ProcessUploadTask(UploadClient client, String processName, Date date, WeakReference<UploadLogListener> listener, int beginHour, int endHour, Map<String, String> params) {
    super(client, params, listener);

    this.processName = processName.toUpperCase();
    this.date = ULogDateUtils.formatDay(date);
    this.logDir = UploadUtils.getLogDir(client);
  }

  public void uploadFiles() {
    // Matches names like "MAIN_<day>...ulog"; a process name that is a prefix of another, such as
    // "PUSH" and "PUSHX", also matches the longer one's files.
    String criteria = this.processName + "_" + this.date;
    ArrayList<File> matchedFiles = new ArrayList<File>();
    File file = new File(this.logDir);
    if (file.exists()) {
      File[] subs = file.listFiles();
      if (subs != null) {
        for (File sub : subs) {
          final String name = sub.getName();
          if (name.startsWith(criteria)) {
            if (name.endsWith(".ulog")) {
              matchedFiles.add(sub);
            }
          }
        }
      }
    }

    final String processName = this.processName;
    final String date = this.date;
    final UploadLogListener listener = this.proxyCallback;
    final Map<String, String> params = this.params;

    if (matchedFiles.isEmpty()) {
      String msg = "no logs for process '" + processName + "' on " + date;
      // The message is put into the shared params map, so it persists for later callbacks of this
      // task.
      this.params.put("wk_msg", msg);
      listener.onFileNotFound(processName, date, this.params);
      ULog.w("ULog.UploadTask", msg);
    } else {
      this.files.clear();
      this.files.addAll(matchedFiles);
      UploadClient theClient = this.client;
      if (!TextUtils.isEmpty(theClient.getUserNick())) {
        // Runs after the params local is taken, but it is the same map object, so per-file copies
        // still see the nick.
        if (!this.params.containsKey("w_triggerid") || TextUtils.isEmpty(this.params.get("w_triggerid"))) {
          this.params.put("w_triggerid", theClient.getUserNick());
        }
      }
      long lastUpTime = 0L;
      for (File sub : matchedFiles) {
        // Each file gets its own copy so its filename entry does not leak into other files'
        // callbacks.
        Map<String, String> paramsCopy = new HashMap<String, String>(params);
        paramsCopy.put("wk_ulogFilename", sub.getName());
        listener.onReady(processName, date, paramsCopy);
        //rename ulog file
        long upTime = Math.max(System.currentTimeMillis(), lastUpTime + 1000L);
        lastUpTime = upTime;
        Date upDate = new Date(upTime);
        // The time of day appended to the day string makes names unique per second; files of one
        // process in one run are given distinct seconds so their target names differ.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss");

        String utdid = theClient.getUtdid();
        String fileName = theClient.getAppKey() + "_"
            + theClient.getUlogDir() + "_"
            + theClient.getAppSecret() + "_"
            + theClient.getDeviceModel() + "_"
            + theClient.getOsVersion() + "_"
            + (TextUtils.isEmpty(utdid) ? "" : utdid.replace("/", "-")) + "_"
            + this.date + dateFormat.format(upDate) + "_"
            + processName + "_userlog.ulog";
        // only the file name part gets its spaces replaced
        String oriFileName = this.logDir + "/" + fileName.replace(" ", "-");

        File newLogFile = new File(oriFileName);
        // The return value is ignored; the exists() check below skips the header when the rename
        // did not happen, but the upload still uses newLogFile.
        sub.renameTo(newLogFile);
        boolean headerEnabled = ULogConfig.isLogHeaderEnabled();
        if (headerEnabled && newLogFile.exists()) {
          Context context = theClient.getContext();
          Map<String, String> head = new LinkedHashMap<String, String>(16);
          String ps = "";
          // The main process runs under the bare package name; other processes use "pkg:name" in
          // lower case, for example "com.example:push".
          if ("MAIN".equals(processName)) {
            ps = context.getPackageName();
          } else {
            ps = context.getPackageName() + ":" + processName.toLowerCase();
          }

          String appVersion = "unknown";
          String versionCode = "0";
          try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            versionCode = String.valueOf(info.versionCode);
          } catch (Exception e) {
          }

          head.put("section", "global_head,kv,1.0,linebreak");
          head.put("type", "userlog");
          head.put("wid", UUID.randomUUID().toString());
          head.put("pkg", context.getPackageName());
          head.put("pid", String.valueOf(android.os.Process.myPid()));
          // Request params are inserted after the fixed keys, so a param named "pid" or "wid"
          // overrides the value but keeps its earlier position; ver, vcode, ps and ctime come
          // after and cannot be overridden.
          head.putAll(paramsCopy);
          head.put("ver", appVersion);
          head.put("vcode", versionCode);
          head.put("ps", TextUtils.isEmpty(ps) ? context.getApplicationInfo().processName : ps);
          head.put("ctime", String.valueOf(System.currentTimeMillis()));

          Map<String, String> device = new LinkedHashMap<String, String>();
          device.put("section", "device_info,kv,1.0,linebreak");
          device.put("fr", "android");
          device.put("lang", Locale.getDefault().getLanguage());
          device.put("brand", android.os.Build.BRAND);
          device.put("model", android.os.Build.MODEL);
          device.put("rom", android.os.Build.VERSION.RELEASE);
          device.put("sdk", String.valueOf(android.os.Build.VERSION.SDK_INT));
          DisplayMetrics dm = context.getResources().getDisplayMetrics();
          device.put("dsp_h", String.valueOf(dm.heightPixels));
          device.put("dsp_w", String.valueOf(dm.widthPixels));
          device.put("dsp_dpi", String.valueOf(dm.densityDpi));
          // Scaled by 100, so a density of 2.75 is written as "275.0".
          device.put("dsp_d", String.valueOf(dm.density * 100.0F));
          device.put("tzone", TimeZone.getDefault().getID());
          device.put("stime", String.valueOf(System.currentTimeMillis()));

          long tmem = 0L;
          try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            // Converted from bytes to MiB, for example 4294967296 bytes becomes 4096; any failure
            // reports 0.
            tmem = memInfo.totalMem / 1048576L;
          } catch (Exception e) {
            tmem = 0L;
          }
          device.put("tmem", String.valueOf(tmem));
          long amem = 0L;
          try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            amem = memInfo.availMem / 1048576L;
          } catch (Exception e) {
            amem = 0L;
          }
          device.put("amem", String.valueOf(amem));
          String net = "unknown";
          // A nonzero result means the permission is not granted, so the connectivity service is
          // not queried.
          if (context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) != 0) {
            net = "denied";
          } else {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
              if (!info.isConnected()) {
                net = "disconnected";
              } else {
                String typeName = info.getTypeName();
                if (!TextUtils.isEmpty(typeName)) {
                  // The type names are compared case-insensitively; other types stay "unknown".
                  if ("wifi".equalsIgnoreCase(typeName)) {
                    net = "wifi";
                  } else if ("mobile".equalsIgnoreCase(typeName)) {
                    net = "mobile";
                  }
                }
              }
            }
          }
          device.put("net", net);

          // Header layout: a star rule, then head key:value lines, a dashed rule, then device
          // lines, another dashed rule, and finally the text_data section marker that the log body
          // follows.
          StringBuilder builder = new StringBuilder(64);
          builder.append("*** *** *** *** *** *** *** *** *** *** *** *** *** *** *** ***\n");
          for (Map.Entry<String, String> entry : head.entrySet()) {
            builder.append(entry.getKey());
            builder.append(':');
            builder.append(entry.getValue());
            builder.append('\n');
          }
          builder.append("\n--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
          for (Map.Entry<String, String> entry : device.entrySet()) {
            builder.append(entry.getKey());
            builder.append(':');
            builder.append(entry.getValue());
            builder.append('\n');
          }
          builder.append("\n--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---\n");
          builder.append("section:text_data,text,1.0,\n");
          String text = builder.toString();
          ULogConfig.getInstance().writeHeader(text, newLogFile.getAbsolutePath());
        }
        ULog.w("ULog.UploadTask", "begin to upload file "+newLogFile.getName()+", origin name is " + sub.getName());
        UploadUtils.uploadFile(ULogFileType.STANDARD_ITRACE_LOG, newLogFile, this.client, listener, processName, this.date, paramsCopy, ULogFileCleanStrategy.DELETE_WHEN_SUCCESS);
      }
    }
  }

  /**
   * Two tasks are equal when process and day match, regardless of params or hours.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o instanceof ProcessUploadTask) {
      ProcessUploadTask another = (ProcessUploadTask)o;
      return this.processName.equals(another.processName)
          && this.date.equals(another.date);
    }

    return false;
  }

  /**
   * Hashes process and day, matching equals, so equal tasks hash alike in hash-based collections.
   */
  @Override
  public int hashCode() {
    return this.processName.hashCode() * 31 + this.date.hashCode();
  }
}
