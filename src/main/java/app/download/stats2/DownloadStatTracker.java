/*
 * Turns download task lifecycle strings into reported statistics, keeping per-task timing in
 * static state keyed by task id. trackEvent is the entry point. "init" or "ts_downloading" creates
 * a TimingRecord with the current transferred size as its baseline. "ts_downloading" starts the
 * clock and reports a start the first time the id enters activeTaskIds. Pauses fold running time
 * into elapsedMs. Failure and success report, then drop the record. "convert_started" stamps the
 * time that onConvertFinished reads, and both report only while a record for the task exists.
 */
package app.download.stats2;

import android.os.SystemClock;

import app.download.stats.DownloadManageStats;
import videotask.DownloadTask2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadStatTracker {

  public static final int NONE = 0;

  /**
   * Per-task timing state; resumedAt > 0 means a transfer interval is open. The constructor's
   * taskId is not stored.
   */
  private static class TimingRecord {
    public long resumedAt;       // set 0 when paused
    public long elapsedMs;       // accumulated active transfer time (ms)
    public long baseSize;        // transferred size when tracking started
    public long convertStartAt;  // elapsedRealtime at convert_started

    public TimingRecord(String taskId) {
    }
  }

  private static final Map<String, TimingRecord> timingRecords = new ConcurrentHashMap<>();
  /**
   * Ids that have already had a start reported. A pause leaves the id in place, so resuming does
   * not report again. Failure or success removes it, so a later restart reports anew.
   */
  private static final List<String> activeTaskIds = new ArrayList<>();

  private static long getTransferredSize(DownloadTask2 task) {
    // Type 1 counts progress in downloaded segments and other types in bytes, so every size
    // derived from this is in that task's unit.
    return (task.getType() == 1) ? task.getDownloadedSegments() : task.getDownloadedSize();
  }

  private static void onTaskEvent(DownloadTask2 task, String subType) {
    if ("init".equals(subType)) {
      // Only creates a record when none exists, so a repeated "init" keeps the first baseline.
      if (timingRecords.get(task.getTaskId()) == null) {
        TimingRecord r = new TimingRecord(task.getTaskId());
        r.baseSize = getTransferredSize(task);
        timingRecords.put(task.getTaskId(), r);
      }
    } else if ("ts_downloading".equals(subType)) {
      TimingRecord record = timingRecords.get(task.getTaskId());
      if (record == null) {
        record = new TimingRecord(task.getTaskId());
        record.baseSize = getTransferredSize(task);
        timingRecords.put(task.getTaskId(), record);
      }
      // Starts an interval only when none is open, so repeated "ts_downloading" events do not
      // restart the clock and lose time.
      if (record.resumedAt <= 0) {
        record.resumedAt = SystemClock.elapsedRealtime();
      }
      if (!activeTaskIds.contains(task.getTaskId())) {
        activeTaskIds.add(task.getTaskId());
        Map<String, String> params = DownloadRecord.fromVideoCacheTask(task).buildStatsMap();
        // A source of "replace" maps to "download_board" and any other source to
        // "download_manage". The same mapping recurs in each report below.
        params.put("trigger_from", !"replace".equals(task.getSource()) ? "download_manage" : "download_board");
        StatAgent.trackEventWithPriorityAndMap(19999, DownloadManageStats.downloadStart, params);
      }
    } else if ("ts_paused".equals(subType)) {
      stopTimer(task);
    } else if ("ts_failed".equals(subType) || "meata_data_failed".equals(subType)) {
      activeTaskIds.remove(task.getTaskId());

      Map<String, String> params = DownloadRecord.fromVideoCacheTask(task).buildStatsMap();
      params.put("trigger_from", !"replace".equals(task.getSource()) ? "download_manage" : "download_board");
      params.put("err_code", String.valueOf(task.getErrorCode()));
      params.put("err_msg", task.getErrorMessage());

      StatAgent.trackEventWithPriorityAndMap(19999, DownloadManageStats.downloadFailed, params);
      // Dropping the record makes any later start take a fresh baseline and a zero elapsed time.
      timingRecords.remove(task.getTaskId());
    } else if ("ts_successed".equals(subType)) {
      activeTaskIds.remove(task.getTaskId());

      Map<String, String> params = DownloadRecord.fromVideoCacheTask(task).buildStatsMap();
      params.put("trigger_from", !"replace".equals(task.getSource()) ? "download_manage" : "download_board");

      TimingRecord record = timingRecords.get(task.getTaskId());

      long avgSpeed;
      if (record != null) {
        // Closes any open interval first, so the speed and download_time below include the final
        // stretch.
        if (record.resumedAt > 0) {
          record.elapsedMs += SystemClock.elapsedRealtime() - record.resumedAt;
          record.resumedAt = 0;
        }
        long delta = getTransferredSize(task) - record.baseSize;
        // Progress per second, or -1 when there was no progress or no measured time. For example,
        // 2,000,000 bytes over 4,000 ms gives 500,000.
        long ratio = (delta <= 0 || record.elapsedMs <= 0) ? -1L : (delta * 1000 / record.elapsedMs);
        // type 1 counts progress in segments; scale by the average segment size
        long ts = -1;
        if (task.getType() == 1) {
          int tc = task.getSegmentCount();
          long total = task.getDownloadedSize();
          // For example, 100,000,000 downloaded bytes over 200 segments gives 500,000. A ratio of
          // 5 segments per second then becomes 2,500,000.
          ts = (tc > 0) ? (total / tc) : -1;
        }
        avgSpeed = (ts > 0 && ratio > 0) ? ratio * ts : ratio;
      } else {
        avgSpeed = -1L;
      }
      params.put("download_avg_speed", String.valueOf(avgSpeed));

      TimingRecord active = timingRecords.get(task.getTaskId());
      params.put("download_time", String.valueOf(active != null ? active.elapsedMs : -1L));

      TimingRecord sr = timingRecords.get(task.getTaskId());
      // Counted in segments for type 1 and in bytes otherwise, the same as the speed baseline.
      params.put("download_size", String.valueOf(sr != null ? (getTransferredSize(task) - sr.baseSize) : -1L));
      // For type 1 the downloaded byte size stands in for the file size; other types use the total
      // size.
      params.put("file_size", String.valueOf((task.getType() == 1) ? task.getDownloadedSize() : task.getTotalSize()));

      StatAgent.trackEventWithPriorityAndMap(19999, DownloadManageStats.downloadSucceeded, params);
      timingRecords.remove(task.getTaskId());
    } else if ("convert_started".equals(subType)) {
      TimingRecord record = timingRecords.get(task.getTaskId());
      if (record != null) {
        // With no record, neither the convert start time nor the transMp4Start event is recorded.
        record.convertStartAt = SystemClock.elapsedRealtime();

        Map<String, String> params = DownloadRecord.fromVideoCacheTask(task).buildStatsMap();
        params.put("trigger_from", !"replace".equals(task.getSource()) ? "download_manage" : "download_board");
        StatAgent.trackEventWithPriorityAndMap(19999, DownloadManageStats.transMp4Start, params);
      }
    }
  }

  /**
   * A res of 0 counts as success. Any other value is reported as both err_code and err_msg.
   */
  public static void onConvertFinished(DownloadTask2 task, long res) {
    TimingRecord record = timingRecords.get(task.getTaskId());
    if (record != null) {
      Map<String, String> params = DownloadRecord.fromVideoCacheTask(task).buildStatsMap();
      boolean success = (res == 0);

      // convert_time is added only when "convert_started" stamped a start for this record.
      if (record.convertStartAt > 0) {
        params.put("convert_time", String.valueOf(SystemClock.elapsedRealtime() - record.convertStartAt));
        SystemClock.elapsedRealtime();
      }

      if (!success) {
        params.put("err_code", String.valueOf(res));
        params.put("err_msg", String.valueOf(res));
      }
      params.put("trigger_from", "replace".equals(task.getSource()) ? "download_board" : "download_manage");
      params.put("file_size", String.valueOf((task.getType() == 1) ? task.getDownloadedSize() : task.getTotalSize()));

      StatAgent.trackEventWithPriorityAndMap(19999,
          success ? DownloadManageStats.transMp4Succeeded : DownloadManageStats.transMp4Failed, params);
    }
  }

  /**
   * Folds the open interval into elapsedMs and clears resumedAt, so a second call adds nothing.
   */
  public static void pauseTimer(DownloadTask2 task) {
    TimingRecord record = timingRecords.get(task.getTaskId());
    if (record != null && record.resumedAt > 0) {
      record.elapsedMs += SystemClock.elapsedRealtime() - record.resumedAt;
      record.resumedAt = 0;
    }
  }

  /**
   * Has the same effect as a "ts_paused" event passed through trackEvent.
   */
  public static void onTaskPaused(DownloadTask2 task) {
    stopTimer(task);
  }

  private static void stopTimer(DownloadTask2 task) {
    TimingRecord record = timingRecords.get(task.getTaskId());
    if (record != null && record.resumedAt > 0) {
      record.elapsedMs += SystemClock.elapsedRealtime() - record.resumedAt;
      record.resumedAt = 0;
    }
  }

  /**
   * A null task is ignored, and any Throwable from event handling is swallowed, so statistics
   * never interrupt the caller.
   */
  public static void trackEvent(DownloadTask2 task, String subType) {
    if (task == null) {
      return;
    }
    try {
      onTaskEvent(task, subType);
    } catch (Throwable ignored) {
    }
  }
}
