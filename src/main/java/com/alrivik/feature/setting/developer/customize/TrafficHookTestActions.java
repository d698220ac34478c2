/*
 * Static developer actions for exercising the traffic hook and the downloader. The tag actions add
 * tag1 or tag2, or run a TagMonitorSwitchTask for one tag with its boolean flag set to true or
 * false. The query actions run a TrafficQueryTask for one tag, with no tag, or with no tag over a
 * recent time window. Every traffic call is queued through TrafficManager.execute instead of
 * running on the caller's thread. The download actions fetch a fixed test APK into the download
 * root, replacing any earlier copy, and toast success or failure.
 */
package com.alrivik.feature.setting.developer.customize;

import android.widget.Toast;

import androidx.annotation.Nullable;

import com.uc.hook.TagMonitorSwitchTask;
import com.uc.hook.TrafficHook;
import com.uc.hook.TrafficManager;
import com.uc.hook.TrafficQueryCallback;
import com.uc.hook.TrafficQueryTask;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.download.DownloadListener2;
import com.alrivik.feature.download.DownloadTask2;
import com.alrivik.feature.download.DownloadTask2.DownloadRequestBuilder;
import com.alrivik.feature.download.Priority;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;

public class TrafficHookTestActions {
  public static void queryTag1Data() {
    // Passes 0 as the start time, as the other tag and all-data queries do, unlike the time-window
    // queries.
    startTrafficTag("tag1", 0L);
  }

  public static void queryProcessHistoryLastHalfHour() {
    // 1800000 ms is thirty minutes, e.g. a current time of 10,000,000 ms gives a start of
    // 8,200,000 ms.
    long timeMs = System.currentTimeMillis() - 1800000;
    // Uses the same null tag as queryAllData, but with a nonzero start time.
    startTrafficTag(null, timeMs);
  }

  public static void removeTag2WithData() {
    TrafficManager trafficManager = TrafficManager.getInstance();
    // The flag is true here; the KeepData variants pass false to the same task type.
    trafficManager.execute(new TagMonitorSwitchTask(trafficManager, "tag2", true ));
  }

  public static void queryProcessHistoryLastFiveMinutes() {
    // 300000 ms is five minutes, e.g. a current time of 10,000,000 ms gives a start of 9,700,000
    // ms.
    long timeMs = System.currentTimeMillis() - 300000;
    startTrafficTag(null, timeMs);
  }

  public static void queryTag2Data() {
    startTrafficTag("tag2", 0L);
  }

  public static void addTag2() {
    // The tag is added inside a TrafficManager task, not on the calling thread.
    TrafficManager.getInstance().execute(() -> TrafficHook.addTag("tag2"));
  }

  public static void queryAllData() {
    startTrafficTag( null, 0L);
  }

  public static void addTag1() {
    TrafficManager.getInstance().execute(() -> TrafficHook.addTag("tag1"));
  }

  public static void removeTag1WithData() {
    TrafficManager trafficManager = TrafficManager.getInstance();
    trafficManager.execute(new TagMonitorSwitchTask(trafficManager, "tag1", true ));
  }


  public static void removeTag2KeepData() {
    TrafficManager trafficManager = TrafficManager.getInstance();
    trafficManager.execute(new TagMonitorSwitchTask(trafficManager, "tag2", false ));
  }

  public static void startSingleDownload() {
    downloadTestApkFile();
  }

  public static void removeTag1KeepData() {
    TrafficManager trafficManager = TrafficManager.getInstance();
    trafficManager.execute(new TagMonitorSwitchTask(trafficManager, "tag1", false ));
  }

  /**
   * Package-private twin of startSingleDownload; both run the same private download routine.
   */
  static void downloadTestApk() {
    downloadTestApkFile();
  }

  private static void downloadTestApkFile() {
    String dirPath = PathConfig.getDownloadRootPath();
    final File outFile = new File(dirPath, "via-test.apk");
    // Removes any earlier copy so the new download is written to a free target path.
    if (outFile.exists()) {
      outFile.delete();
    }
    String url = "https://res.viayoo.com/v1/via-release-cn.apk";
    DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder();
    requestBuilder.setUrl(url);
    requestBuilder.setPriority(Priority.NORMAL);
    requestBuilder.setFilePath(outFile.getAbsolutePath());
    // Only failure and success give feedback; the start, pause and progress callbacks are left
    // empty.
    requestBuilder.setListener(new DownloadListener2() {
      @Override
      public void onStart(int taskId, long totalSize) {

      }

      @Override
      public void onPause(int taskId) {

      }

      @Override
      public void onFail(int taskId, int errorCode, String errorMsg) {
        ToastManager.getInstance().showToast("下载失败", Toast.LENGTH_SHORT);
      }

      @Override
      public void onProgress(int taskId, long currentSize, long totalSize) {

      }

      @Override
      public void onSuccess(int taskId, String filepath, @Nullable String mimeType) {
        ToastManager.getInstance().showToast("下载成功", Toast.LENGTH_SHORT);
      }
    });
    DownloadTask2 task2 = requestBuilder.build();
    // Queues the built task on the downloader obtained from DownloadConstants.
    DownloadConstants.getInstance().getDownloader().addTask(task2);
  }

  /**
   * Shared query helper: tag may be null, and timeMs is either 0 or a start time in epoch
   * milliseconds computed by the callers.
   */
  private static void startTrafficTag(String tag, long timeMs) {
    TrafficManager trafficManager = TrafficManager.getInstance();
    // The anonymous callback overrides nothing, so these actions show query results nowhere.
    TrafficQueryCallback callback = new TrafficQueryCallback() {
    };
    trafficManager.execute(new TrafficQueryTask(trafficManager, tag, false,timeMs, callback));
  }
}
