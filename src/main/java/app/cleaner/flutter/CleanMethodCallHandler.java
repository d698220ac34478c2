/*
 * Answers method calls from the Flutter cleaner page, switching on the method name: download
 * listing and deletion, in-app cache cleaning, cache scanning and cleaning, memory stats and
 * cleanup, and page order config. Quick queries reply at once, while longer work runs through
 * ThreadManager and replies from a callback. In start_clean, the clean task and a 20-second
 * fallback share one DailyQuota, and its ready flag and snapshot time decide which of them replies
 * for the current request. Finished cleans are also broadcast through CleanEventChannel after the
 * method reply.
 */
package app.cleaner.flutter;

import android.util.Pair;

import androidx.annotation.NonNull;

import app.cache.cleaner.QuarkCleanerManager;

import app.mediafile.DownloadItem2;
import app.mediafile.MediaItem;

import app.cleaning.BackgroundProcessKiller;
import app.cleaning.DailyQuota;
import app.cleaning.StoragePathStatsTask;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.alrivik.base.romsizemonitor.RomSizeAutoCleanHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.cleaner.CleanManager;
import com.alrivik.feature.cleaner.data.CleanerExpandedData;
import com.alrivik.feature.flutter.plugin.cleaner.CleanerTask;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs2.PrefsUtil;
import app.sysinfo.MemoryInfo;
import app.util5.StringUtils2;

public class CleanMethodCallHandler implements MethodChannel.MethodCallHandler {

    /**
     * Written by getMemory on a worker thread and read by the get_memory_result callback
     * afterwards. It is 0 before the first computation.
     */
    private int memoryPercent;

    /**
     * Replies with the clean result unless a reply was already sent.
     */
    public static void replyCleanResultOnce(CleanMethodCallHandler handler, DailyQuota quota, MethodChannel.Result result) {
        // Setting ready before replying makes the start_clean timeout lambda skip its own reply.
        // Likewise, once the timeout has set ready, a later call here sends nothing.
        if (!quota.ready) {
            quota.ready = true;
            handler.replyCleanResult(quota, result);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            // The numeric codes pick the download category and are passed unchanged to
            // QuarkCleanerManager. Images and videos share queryDownloads and deleteDownloads.
            case "get_download_image" -> queryDownloads(208, result);
            case "get_download_video" -> queryDownloads(209, result);
            case "del_download_image" -> deleteDownloads(208, call, result);
            case "del_download_video" -> deleteDownloads(209, call, result);
            case "get_download_file" -> {
                List<DownloadItem2> files = QuarkCleanerManager.getInstance().getFileItems();
                final List<Map<String, Object>> msg = new ArrayList<>();
                // The sort runs only for a non-empty list, which comes back newest first by
                // dateModified. An empty list still gets an empty reply.
                if (files.size() > 0) {
                    Collections.sort(files, new DownloadFileComparator(this));
                    for (DownloadItem2 file : files) {
                        msg.add(file.toMediaStoreMap());
                    }
                }

                result.success(msg);
            }
            case "del_download_file" -> deleteDownloads(212, call, result);
            case "get_inapp_cache" -> {
                final StringBuilder data = new StringBuilder();
                // Both tasks are handed the same builder, which is how the loaded data reaches the
                // reply task.
                ThreadManager.executeWithCallback(new InAppCacheLoadTask(data), new InAppCacheReplyTask(result, data));
            }
            case "clean_inapp_cache" -> {
                String inAppData = call.argument("inapp_data");
                // The selection arrives as a JSON string, and the same parsed object is serialized
                // back into the reply after cleaning.
                CleanerExpandedData clientData = JSON.parseObject(inAppData, CleanerExpandedData.class);
                final long begin = System.currentTimeMillis();
                // Runs the in-app clean on a worker thread; the reply is sent from the callback
                // once it has finished.
                final long[] cleanSize = new long[1];
                // One-element arrays let the worker lambda store results that the callback lambda
                // reads, since captured locals must be effectively final.
                final long[] cost = new long[1];
                ThreadManager.executeWithCallback(() -> {
                    cleanSize[0] = QuarkCleanerManager.getInstance().clean(clientData);
                    // begin was taken before the work was queued, so the cost also includes any
                    // wait for a worker thread.
                    cost[0] = System.currentTimeMillis() - begin;
                }, () -> {
                    HashMap<String, String> temp2 = new HashMap<>();
                    temp2.put("spam_size", String.valueOf(cleanSize[0]));
                    temp2.put("clean_duration", String.valueOf(cost[0]));
                    temp2.put("ev_ct", "quark_cleaning");
                    StatAgent.onEvent("clean_inapp_cache", temp2);
                    // the helper's static state is read here but its value is not used
                    int autoCleanState = RomSizeAutoCleanHelper.sState;
                    // Records when the user last cleaned manually, written after the stat event is
                    // logged.
                    PrefsUtil.putLong("quark_manual_clean_timestamp", System.currentTimeMillis());

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("clean_size_now", cleanSize[0]);
                    map.put("inapp_data", JSON.toJSONString(clientData));
                    result.success(map);

                    // The finish event follows the method reply, and postCleanInAppFinish sends it
                    // directly on this callback's thread.
                    CleanEventChannel.getInstance().postCleanInAppFinish();
                });
            }
            case "start_scan" -> {
                CleanManager.getInstance().startScan();
                // Storage stats are collected in the background alongside the scan, and the reply
                // of true only confirms the scan was started.
                ThreadManager.execute(new StoragePathStatsTask());
                result.success(true);
            }
            case "get_scan_status" -> {
                // first holds the scan state and second the cache size.
                Pair<Integer, Long> status = CleanManager.getInstance().getScanProgress();
                HashMap<String, Object> msg = new HashMap<>();
                msg.put("state", status.first);
                msg.put("cache_size", status.second);

                result.success(msg);
            }
            case "stop_scan" -> {
                CleanManager.getInstance().cancelScan();
                result.success(true);
            }
            case "restart_scan" -> {
                CleanManager.getInstance().restartScan();
                result.success(true);
            }
            case "get_clean_status" -> {
                DailyQuota quota = CleanManager.getInstance().getStatistics();
                HashMap<String, Object> msg = new HashMap<>();
                msg.put("state", CleanManager.getInstance().getState());
                msg.put("clean_size_now", quota.getElapsedMillis());
                msg.put("clean_size_today", quota.getDayTotal());
                msg.put("partial_clean", quota.isEnabled());

                result.success(msg);
            }
            case "start_clean" -> {
                String input = call.argument("cache_data");
                CleanerExpandedData cleanData = JSON.parseObject(input, CleanerExpandedData.class);
                // A null parse result, for example when cache_data is absent, sends Flutter the
                // error code data=null and starts no clean.
                if (cleanData == null) {
                    result.error("data=null", null, null);
                    return;
                }

                DailyQuota quota = CleanManager.getInstance().getStatistics();
                // Clearing ready re-arms the one-reply guard for this request, and snapshot tags
                // the request with its start time.
                quota.ready = false;
                final long k = System.currentTimeMillis();
                quota.snapshot = k;
                // fallback reply after the timeout if the clean has not answered yet
                final Runnable reply = () -> {
                    // Comparing k with snapshot stops an older timeout from answering for a newer
                    // request. If one clean starts at 1000 and another at 5000, the first timeout
                    // sees snapshot 5000 and does nothing.
                    if (!quota.ready && k == quota.snapshot) {
                        quota.ready = true;
                        // On timeout the reply is built from the client's selection. The checked
                        // size is added to the quota, cost_tm becomes 20 000, and partial_clean is
                        // true when the checked size differs from cleanData.size, for example 300
                        // checked of 500.
                        long actual = cleanData.getCheckedSize();
                        quota.addElapsed(actual);
                        quota.setPendingMillis(20 * 1_000L);
                        quota.setEnabled(actual != cleanData.size);
                        replyCleanResult(quota, result);
                    }
                };

                // The clean task also receives the reply lambda and the result, and the delayed
                // post below runs the same lambda after 20 000 ms as the fallback.
                ThreadManager.execute(new StartCleanTask(this, cleanData, quota, reply, result));
                ThreadManager.postDelayed(2, reply, 20 * 1_000L);
            }
            case "get_scan_result_for_apk" -> result.success(CleanManager.getInstance().toSortedJson());
            case "clean_for_apk_data" -> {
                String temp = call.argument("cache_data");
                CleanerExpandedData cleanData = JSON.parseObject(temp, CleanerExpandedData.class);
                ThreadManager.execute(new CleanerTask(this, cleanData, result));
            }
            case "get_memory_result" -> {
                // getMemory runs on a worker, and the callback then replies with the field it set.
                ThreadManager.executeWithCallback(this::getMemory, () -> result.success(memoryPercent));
            }
            case "clean_memory" -> {
                // Used memory is captured before the kill so SpeedUpStatTask can compare against
                // it. That task is scheduled for 1500 ms from now, independently of when the kill
                // task ends.
                long beforeSize = MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory();
                ThreadManager.executeWithCallback(BackgroundProcessKiller::killBackgroundApps, new CleanMemoryFinishTask());
                ThreadManager.postDelayed(0, new SpeedUpStatTask(beforeSize), 1500);
            }
            case "get_main_order" -> {
                // The config string is a comma-separated list of section indices, and the second
                // argument is passed as the default.
                String configParam = CMSService.getInstance().getParamConfig("cms_cleaner_main_page_order", "0,1,3,2,5,4");
                String[] stringArray = StringUtils2.split2(configParam, ",");
                final List<Integer> result2 = new ArrayList<>();
                result2.addAll(Arrays.asList(0, 1, 2, 3, 4, 5));
                // Any entry that fails to parse clears the collected list, so the reply falls back
                // to 0..5. For example, "2,0,x" yields [0,1,2,3,4,5] and "3,1" yields [3,1].
                // Values are not checked for range or duplicates.
                if (stringArray.length > 0) {
                    List<Integer> output = new ArrayList<>();
                    for (String part : stringArray) {
                        try {
                            int number = Integer.parseInt(part);
                            output.add(number);
                        } catch (Throwable th) {
                            output.clear();
                            break;
                        }
                    }

                    if (output.size() > 0) {
                        result2.clear();
                        result2.addAll(output);
                    }
                }

                result.success(result2);
            }
            case "get_scan_result" -> {
                result.success(CleanManager.getInstance().toJson());
            }
            case "stop_clean" -> {
                // The reply of true does not wait for the running clean to stop.
                CleanManager.getInstance().requestStop();
                result.success(true);
            }
        }
    }

    /**
     * Computes used memory as a whole percent: total 8000 and available 2000 give 6000 * 100 /
     * 8000 = 75. Multiplying before dividing keeps the long division from truncating to 0, and a
     * total of zero would throw ArithmeticException.
     */
    private void getMemory() {
        long totalMemory = MemoryInfo.getTotalMemory();
        long availableMemory = MemoryInfo.getAvailableMemory();
        memoryPercent = (int) ((totalMemory - availableMemory) * 100 / MemoryInfo.getTotalMemory());
    }

    private void deleteDownloads(int downloadType, MethodCall call, MethodChannel.Result result) {
        ArrayList<String> downloadIdList = call.argument("download_id_list");
        // A null or empty id list skips deletion, but Flutter still receives true.
        if (downloadIdList != null && downloadIdList.size() > 0) {
            QuarkCleanerManager.getInstance().deleteItems(downloadType, downloadIdList);
        }

        result.success(true);
    }

    private void queryDownloads(int type, MethodChannel.Result result) {
        List<MediaItem> images = QuarkCleanerManager.getInstance().getCacheItems(type);
        final List<Map<String, Object>> msg = new ArrayList<>();
        if (images.size() > 0) {
            Collections.sort(images, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem left, MediaItem right) {
                    // Comparing right against left puts the newest first, and Long.compare avoids
                    // the overflow a subtraction could hit.
                    return Long.compare(right.baseFile.dateModified, left.baseFile.dateModified);
                }
            });

            for (MediaItem item : images) {
                msg.add(item.toMap());
            }
        }

        result.success(msg);
    }

    /**
     * Sends the quota's figures first as the method reply and then as an event, so the caller and
     * any stream listener get the same values.
     */
    private void replyCleanResult(DailyQuota status, MethodChannel.Result result) {
        HashMap<String, Object> msg = new HashMap<>();
        msg.put("clean_size_now", status.getElapsedMillis());
        msg.put("clean_size_today", status.getDayTotal());
        msg.put("cost_tm", status.getPendingMillis());
        msg.put("partial_clean", status.isEnabled());

        // Resets CleanManager's running total once a clean result has been reported.
        CleanManager.getInstance().totalSize = 0L;
        result.success(msg);

        CleanEventChannel.getInstance().postCleanFinish(status.getElapsedMillis(), status.getDayTotal(), status.getPendingMillis(), status.isEnabled());
    }
}
