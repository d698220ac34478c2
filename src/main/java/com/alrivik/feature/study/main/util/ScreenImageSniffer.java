/*
 * Picks a group of recent, similar photos to offer the user. It scans recent images from
 * MediaStore, classifies each one with the screen_pre_detect image algorithm, groups them by the
 * class returned, and passes the chosen group to a callback as a FileCopyBatch, or null when
 * nothing fits. SniffRecordStore keeps the class results together with the module cid, so images
 * already classified by the same module are not run again, and groups already shown are skipped.
 * classifyWhenReady makes sure the algorithm service is initialised before classifyImage calls
 * WalleServiceProxy. Each run ends by starting the GPU warm-up when the device and settings allow
 * it. Static fields shared across runs hold the thumbnail size, the last report time and the count
 * of classified images.
 */
package com.alrivik.feature.study.main.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.model.MediaStoreQuery;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.DAIStateListener;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.context2.AppContextHolder;
import app.file2.FileUtils3;
import app.filebrowser.FileExtUtil;
import cms.PelreTo;
import fps.DevicePerformance;
import sniffrecord.SniffRecordStore;
import app.support.ScanStatsReporter;
import app.util5.StringUtils2;

/**
 * 最近图片的屏幕预识别及相似图片分组
 */
public class ScreenImageSniffer {

    /**
     * Images of this class are skipped during grouping.
     */
    public static final Integer SKIP_RESULT = 2;
    /**
     * Returned whenever an image cannot be loaded or classified.
     */
    public static final Integer UNKNOWN_RESULT = -1;

    private static Size thumbSize;
    private static long lastSniffMillis;
    private static int sniffCount = 0;

    /**
     * Blocks the calling thread while each image is classified.
     */
    public static void sniffMultipleImages(ValueCallback callback) {
        try {
            if (isSniffEnabled() && PelreTo.getBoolean("cms_enbale_multi_image_sniffer", true)) {
                List<FileData> fileDataList = MediaStoreQuery.queryImages(0, 60);
                if (fileDataList != null && !fileDataList.isEmpty()) {
                    SniffRecordStore recordStore = new SniffRecordStore(AppContextHolder.getContext());
                    List<FileCopyDataBean> beans = new ArrayList<>();
                    for (FileData data : fileDataList) {
                        if (TextUtils.isEmpty(data.getFullPath())) {
                            continue;
                        }
                        beans.add(new FileCopyDataBean(data));
                    }
                    List<FileCopyDataBean> candidates = new ArrayList<>();
                    Iterator<FileCopyDataBean> iterator = beans.iterator();
                    // 只有最新的一张有效图片需要在 5 分钟内
                    boolean isFirst = true;
                    while (iterator.hasNext()) {
                        FileCopyDataBean bean = iterator.next();
                        if (TextUtils.isEmpty(bean.getFullPath()) || !FileExtUtil.isImageFile(null, bean.getFileName())
                                || !FileUtils3.isReadableFile(bean.getFullPath())) {
                            continue;
                        }
                        // Candidates must be at most three hours old (10800000 ms). The first
                        // image older than that ends the scan instead of being skipped.
                        if (System.currentTimeMillis() - bean.getModifyTime() > 10800000L) {
                            break;
                        }
                        // If the newest readable image is more than five minutes old (300000 ms),
                        // the run ends with null at once, before any classification.
                        if (isFirst && System.currentTimeMillis() - bean.getModifyTime() > 300000L) {
                            callback.onReceiveValue(null);
                            return;
                        }
                        // An image with no record, or with a record not yet shown, becomes a
                        // candidate. A stored class is reused only when it came from the current
                        // module cid; otherwise the image is classified again.
                        FileCopyDataBean record = recordStore.findById(String.valueOf(bean.getId()));
                        if (record == null || !record.isHasSniffShow()) {
                            if (record != null && TextUtils.equals(record.getAlgoVersion(), getModuleCid())) {
                                bean.setAnalyseResult(record.getAnalyseResult());
                            }
                            candidates.add(bean);
                            // At most 30 candidates are collected.
                            if (candidates.size() >= 30) {
                                break;
                            }
                        }
                        // isFirst is cleared for any readable image within three hours, even one
                        // whose group was already shown, so the five-minute check applies to that
                        // single image.
                        isFirst = false;
                    }
                    if (candidates.isEmpty()) {
                        ScanStatsReporter.reportSniffResult(false, "no_suitable_image", 0, 0, 0, 0L, true);
                        callback.onReceiveValue(null);
                        return;
                    }
                    long startTime = System.currentTimeMillis();
                    AtomicInteger groupedCount = new AtomicInteger(0);
                    AtomicInteger analysedCount = new AtomicInteger(0);
                    HashMap<Integer, List<FileCopyDataBean>> groupMap = new HashMap<>();
                    for (FileCopyDataBean bean : candidates) {
                        if (Objects.equals(bean.getAnalyseResult(), SKIP_RESULT)) {
                            continue;
                        }
                        List<FileCopyDataBean> group = findLargestSimilarGroup(groupMap);
                        // Once a group exists, a candidate more than an hour (3600000 ms) away
                        // from the group's last image stops the loop, and grouping ends with the
                        // groups built so far.
                        if (group != null && !group.isEmpty() && Math.abs(group.get(group.size() - 1).getModifyTime()
                                - bean.getModifyTime()) > 3600000L) {
                            break;
                        }
                        // When exactly ten images have been grouped, the current group is
                        // delivered early with the flag false and marked as shown, and the loop
                        // keeps going. If there is no group yet, the run ends with null.
                        if (groupedCount.get() == 10) {
                            if (group == null || group.isEmpty()) {
                                ScanStatsReporter.reportSniffResult(false, "no_similar_image1", candidates.size(),
                                        analysedCount.get(), 0, System.currentTimeMillis() - startTime, true);
                                callback.onReceiveValue(null);
                                initGpuWhenReady();
                                return;
                            }
                            ScanStatsReporter.reportSniffResult(true, "", candidates.size(), analysedCount.get(), group.size(),
                                    System.currentTimeMillis() - startTime, false);
                            callback.onReceiveValue(new FileCopyBatch(group, false));
                            recordStore.markSniffShown(group);
                        }
                        // A stored class of zero or more is grouped at once without running the
                        // algorithm. A negative stored value such as UNKNOWN_RESULT falls through
                        // to a fresh classification.
                        if (bean.getAnalyseResult() != null && bean.getAnalyseResult().intValue() >= 0) {
                            List<FileCopyDataBean> sameResultList = groupMap.get(bean.getAnalyseResult());
                            if (sameResultList == null) {
                                sameResultList = new ArrayList<>();
                            }
                            sameResultList.add(bean);
                            groupMap.put(bean.getAnalyseResult(), sameResultList);
                            groupedCount.getAndIncrement();
                            continue;
                        }
                        // 逐张识别，等待当前图片结果后再处理下一张
                        CountDownLatch latch = new CountDownLatch(1);
                        classifyWhenReady(bean,
                                new SniffImageCallback(bean, groupMap, recordStore, analysedCount, groupedCount, latch));
                        // The latch is passed to SniffImageCallback, and this thread waits until
                        // it is counted down, so the next candidate is looked at only after this
                        // image has been handled. An interruption here lands in the catch below
                        // and ends the run with null.
                        latch.await();
                    }
                    // The GPU warm-up is requested here, after all classification, and also on the
                    // early and failing exits.
                    initGpuWhenReady();
                    if (groupMap.isEmpty()) {
                        ScanStatsReporter.reportSniffResult(false, "no_similar_image2", candidates.size(), analysedCount.get(), 0,
                                System.currentTimeMillis() - startTime, true);
                        callback.onReceiveValue(null);
                        return;
                    }
                    List<FileCopyDataBean> group = findLargestSimilarGroup(groupMap);
                    if (group == null) {
                        ScanStatsReporter.reportSniffResult(false, "no_similar_image3", candidates.size(), analysedCount.get(), 0,
                                System.currentTimeMillis() - startTime, true);
                        callback.onReceiveValue(null);
                        return;
                    }
                    // The final batch is flagged true, unlike the early batch sent at ten grouped
                    // images.
                    callback.onReceiveValue(new FileCopyBatch(group, true));
                    recordStore.markSniffShown(group);
                    ScanStatsReporter.reportSniffResult(true, "", candidates.size(), analysedCount.get(), group.size(),
                            System.currentTimeMillis() - startTime, true);
                    return;
                }
                ScanStatsReporter.reportSniffResult(false, "nodata_or_nopermission", 0, 0, 0, 0L, true);
                callback.onReceiveValue(null);
            } else {
                callback.onReceiveValue(null);
            }
        } catch (Exception e) {
            // Any exception, including an interrupted wait, still starts the GPU warm-up and
            // answers null.
            initGpuWhenReady();
            callback.onReceiveValue(null);
        }
    }

    /**
     * Read by ScreenClassifyCallback to add sniff_count to its report.
     */
    static int getSniffCount() {
        return sniffCount;
    }

    public static void classifyImage(FileCopyDataBean bean, ValueCallback<Integer> callback) {
        Integer unknownResult = UNKNOWN_RESULT;
        try {
            HashMap<String, Object> params = new HashMap<>();
            Bitmap bitmap = loadThumbnailBitmap(bean);
            if (bitmap == null) {
                callback.onReceiveValue(unknownResult);
            } else {
                // Counts, across all runs, only the images whose bitmap loaded.
                sniffCount += 1;
                // 每 10 秒最多上报一次
                boolean needReport;
                if (System.currentTimeMillis() - lastSniffMillis > 10000L) {
                    lastSniffMillis = System.currentTimeMillis();
                    needReport = true;
                } else {
                    needReport = false;
                }
                // requestId stays null when this call is not reported.
                String requestId = needReport ? WamaTaskRecordHelper.startTask("screen_pre_detect", "asset") : null;
                params.put("_image", WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(bitmap));
                params.put("cache_file", WalleServiceProxy.getInstance().getGpuFilePath("screen_pre_detect"));
                // OPENCL is chosen only when the GPU cache is ready, the CMS switch allows it and
                // the hardware name matches qcom; otherwise the algorithm runs on the CPU.
                if (WalleServiceProxy.getInstance().isGpuReady("screen_pre_detect") && isGpuEnabled()
                        && StringUtils2.equalsIgnoreCaseLength(Build.HARDWARE, "qcom")) {
                    params.put("backend", "OPENCL");
                } else {
                    params.put("backend", "CPU");
                }
                long startTime = System.currentTimeMillis();
                WalleServiceProxy.getInstance().runImageAlgo("screen_pre_detect", params,
                        new ScreenClassifyCallback(startTime, needReport, requestId, callback));
            }
        } catch (Exception e) {
            callback.onReceiveValue(unknownResult);
        }
    }

    /**
     * Same as the ready branch of classifyWhenReady: classification runs on the shared work
     * executor.
     */
    static void classifyAsync(FileCopyDataBean bean, ValueCallback<Integer> callback) {
        ThreadManager.getWorkExecutor().execute(() -> classifyImage(bean, callback));
    }

    static void onModuleReady() {
        initGpuIfAllowed();
    }

    /**
     * If the service is not yet initialised, initialisation runs first. A failure yields
     * UNKNOWN_RESULT, so the callback gets a value with either listener outcome.
     */
    public static void classifyWhenReady(FileCopyDataBean bean, ValueCallback<Integer> callback) {
        if (WalleServiceProxy.getInstance().initComplete()) {
            ThreadManager.getWorkExecutor().execute(() -> classifyImage(bean, callback));
        } else {
            WalleServiceProxy.getInstance().initAsync(new DAIStateListener() {
                @Override
                public void onSuccess() {
                    classifyAsync(bean, callback);
                }

                @Override
                public void onError(String error) {
                    callback.onReceiveValue(ScreenImageSniffer.UNKNOWN_RESULT);
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

    private static Bitmap loadThumbnailBitmap(FileCopyDataBean bean) {
        ContentResolver resolver = AppContextHolder.getContentResolver();
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT >= 29 && resolver != null) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.getId());
                // The 800 x 800 size is created once and reused by every later call.
                if (thumbSize == null) {
                    thumbSize = new Size(800, 800);
                }
                bitmap = resolver.loadThumbnail(uri, thumbSize, null);
            } else {
                // Before API 29 the legacy thumbnail of kind 1, MINI_KIND, is read.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, bean.getId(), 1, null);
            }
        } catch (Exception ignored) {
        }
        // A thumbnail is used only if its shorter side is at least 384 px. For example, a 512 x
        // 300 thumbnail fails, and the image file itself is then decoded scaled. Load errors also
        // lead to that fallback.
        if (bitmap != null && Math.min(bitmap.getWidth(), bitmap.getHeight()) >= 384) {
            return bitmap;
        }
        return ProImageUtils.decodeScaled(bean.getFullPath(), 600L);
    }

    public static String getModuleCid() {
        Map<String, String> moduleInfo = WalleServiceProxy.getInstance().getModuleInfoBy("screen_pre_detect");
        // The cid is compared with each record's algorithm version to decide whether a stored
        // class can be reused.
        return moduleInfo != null ? moduleInfo.get("cid") : "";
    }

    /**
     * Looks only at classes with two or more images. For each, it takes the first run of
     * neighbouring images whose modify times lie within an hour of each other, and it returns the
     * run whose first image has the latest modify time; the size of the run does not decide.
     * Example: times t, t minus 10 minutes and t minus 4 hours under one class give a run of the
     * first two, because the second gap is over an hour. Returns null when no class has such a
     * run.
     */
    private static List<FileCopyDataBean> findLargestSimilarGroup(Map<Integer, List<FileCopyDataBean>> groupMap) {
        long maxTime = -1;
        List<FileCopyDataBean> result = null;
        for (Integer key : groupMap.keySet()) {
            if (groupMap.get(key) != null && groupMap.get(key).size() >= 2) {
                List<FileCopyDataBean> currentGroup = new ArrayList<>();
                List<FileCopyDataBean> groupList = groupMap.get(key);
                for (int i = 1; i < groupList.size(); i++) {
                    FileCopyDataBean last = groupList.get(i - 1);
                    FileCopyDataBean current = groupList.get(i);
                    // Before a run has started, a gap of more than an hour is passed over; once a
                    // run has started, such a gap ends it.
                    if (Math.abs(current.getModifyTime() - last.getModifyTime()) > 3600000) {
                        if (!currentGroup.isEmpty()) break;
                    } else {
                        if (!currentGroup.contains(last)) currentGroup.add(last);
                        if (!currentGroup.contains(current)) currentGroup.add(current);
                    }
                }
                if (currentGroup.size() >= 2) {
                    long firstTime = currentGroup.get(0).getModifyTime();
                    // The strict comparison keeps the group found first when two groups share a
                    // start time. The order in which keys are visited comes from the HashMap.
                    if (firstTime > maxTime) {
                        maxTime = firstTime;
                        result = currentGroup;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isGpuEnabled() {
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_screen_pre_detect_use_gpu", "1"));
    }

    public static boolean isSniffEnabled() {
        if (!SystemUtil.isDeviceSupported()) return false;
        return DevicePerformance.getPerformanceLevel() > 2;
    }

    /**
     * Starts PreDetectWarmupTask on the work executor, except when the GPU is already ready, the
     * module resources are missing, the hardware is not qcom, or either the CMS switch or the
     * camera_screen_pre_use_gpu flag is off.
     */
    private static void initGpuIfAllowed() {
        if (WalleServiceProxy.getInstance().isGpuReady("screen_pre_detect")) return;
        if (!WalleServiceProxy.getInstance().moduleResourceReady("screen_pre_detect")) return;
        if (!StringUtils2.equalsIgnoreCaseLength(Build.HARDWARE, "qcom")) return;
        if (!isGpuEnabled()) return;
        if (!SettingFlags.getBoolean("camera_screen_pre_use_gpu", true)) return;
        ThreadManager.getWorkExecutor().execute(new PreDetectWarmupTask());
    }

    /**
     * Initialises the algorithm service first if needed. Initialisation errors are ignored, and in
     * that case no warm-up happens.
     */
    public static void initGpuWhenReady() {
        if (WalleServiceProxy.getInstance().initComplete()) {
            initGpuIfAllowed();
        } else {
            WalleServiceProxy.getInstance().initAsync(new DAIStateListener() {
                @Override
                public void onSuccess() {
                    ScreenImageSniffer.onModuleReady();
                }

                @Override
                public void onError(String error) {
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

}
