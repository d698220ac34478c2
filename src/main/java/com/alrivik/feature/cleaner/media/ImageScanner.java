/*
 * Finds duplicate, low-quality and screenshot images among a given map of media items and reports
 * progress and totals to CacheStatManager. startScan resets results, collects screenshots by path
 * on a background task and, once the dynamic library load succeeds, builds a MediaScanProcessor
 * from remote config in initProcessor and feeds it every image in startProcessing. The processor
 * calls back through ImageScanCallback into updateRepeatedGroups and updateLowQualityImages, which
 * map returned paths to MediaItems through imagesByPath and limit interim reports to one per
 * second. Either the finished callback or the delayed forceStopTask releases the processor, and
 * processorReleased limits that release to one stop and destroy.
 */
package com.alrivik.feature.cleaner.media;

import app.mediafile.MediaItem;

import android.content.Context;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.cleaner.flutter.CacheStatManager;
import app.cleaner2.CleanerListUtils;
import app.cleaner2.MediaConstants;
import app.cleaning.CleanStats;
import app.util5.StringUtils2;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cleaner.scan.ScannerHelper;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.upipe.processor.IProcessor;
import com.alrivik.upipe.processor.ScanProcessor;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import collectionutil.CollectionUtils;

import media.scan.MediaScanProcessor;

import translate.QuarkKitLoader;

public class ImageScanner {
    /**
     * Held by reference, not copied, and may be null; startScan and collectScreenshots check for
     * that before iterating.
     */
    private final HashMap<String,MediaItem> allImages;
    /**
     * Insertion order is kept, so takeFirst picks the earliest groups found; a group id seen again
     * replaces its list without changing its position.
     */
    private final LinkedHashMap<Integer, List<MediaItem>> repeatedGroups = new LinkedHashMap<>();
    private final HashMap<String, MediaItem> lowQualityImages = new HashMap<>();
    private final HashMap<String, MediaItem> screenshots = new HashMap<>();
    /**
     * Built once in the constructor; paths returned by the processor that are not keys here are
     * dropped in resolveImagesByPath. If two items share a path, the later one wins.
     */
    private final HashMap<String, MediaItem> imagesByPath = new HashMap<>();
    private IProcessor<MediaScanProcessor.FileInfoBuilder> processor;
    private long lastGroupReportTime;
    private long lastReportTime;
    private long startTime;
    /**
     * Holds the number of groups at the last preview; once it reaches 4 or more, updates switch
     * from previews to count-only reports.
     */
    private int reportedCount;
    private boolean processorReleased = false;

    public ImageScanner(HashMap<String, MediaItem> images) {
        this.allImages = images;
        if (allImages != null && allImages.size() > 0) {
            for (Map.Entry<String, MediaItem> entry : allImages.entrySet()) {
                imagesByPath.put(entry.getValue().baseFile.path, entry.getValue());
            }
        }
    }

    /**
     * Builds the processor when none is usable. Blank or unparsable thread counts fall back to 0.
     * A threshold is applied only when it is above 0, so a 0 or missing value keeps the processor
     * default.
     */
    void initProcessor() {
        // A released processor has already been stopped and destroyed, so a rescan builds a new
        // one; the flag is cleared first so the new processor can itself be released.
        if (processor == null || processorReleased) {
            processorReleased = false;
            MediaScanProcessor.ConfigBuilder config = MediaScanProcessor.ConfigBuilder.create();
            Context context = AppContextHolder.getApplication();
            // 设置缓存路径
            config.setCacheDir2(context.getCacheDir().getAbsolutePath());
            // 设置处理参数线程数
            String value3 = CMSService.getInstance().getParamConfig("clean_scan_thread_num", "2");
            if (StringUtils2.isBlank(value3)) {
                config.setDecodeThreadsNum2(0);
            } else {
                try {
                    config.setDecodeThreadsNum2(StringUtils2.parseIntOrDefault(value3, 0));
                } catch (Throwable t) {
                    config.setDecodeThreadsNum2(0);
                }
            }
            // 设置相似度检测参数
            String value = CMSService.getInstance().getParamConfig("clean_similarity", "{\"enable\":true}");

            ScannerHelper.SimilarityConfig similarityConfig = null;
            if (!TextUtils.isEmpty(value)) {
                // A malformed value makes fastjson throw, and nothing here catches it, so the call
                // to startProcessing that follows in onLoadSuccess would not run.
                similarityConfig = JSON.parseObject(value, ScannerHelper.SimilarityConfig.class);
            }
            // Null when the value was empty or parsed to nothing; the enable flag and thresholds
            // are only set from a parsed config.
            if (similarityConfig != null) {
                config.setScanSimilarity2(similarityConfig.enable);
                if (similarityConfig.similarity_threshold > 0) {
                    config.setSimilarityThreshold2(similarityConfig.similarity_threshold);
                }
                if (similarityConfig.similarity_shot_threshold > 0) {
                    config.setSimilarshotThreshold2(similarityConfig.similarity_shot_threshold);
                }
            }
            // 设置长图检测参数
            String value2 = CMSService.getInstance().getParamConfig("clean_long_shot", "{\"enable\":true}");
            ScannerHelper.LongShotConfig longShotConfig = null;
            if (!TextUtils.isEmpty(value2)) {
                longShotConfig = JSON.parseObject(value2, ScannerHelper.LongShotConfig.class);
            }
            if (longShotConfig != null) {
                config.setScanLongshot2(longShotConfig.enable);
                if (longShotConfig.threshold > 0) {
                    config.setLongshotThreshold2(longShotConfig.threshold);
                }
            }
            // 设置质量检测参数
            String value4 = CMSService.getInstance().getParamConfig("clean_low_quality", "{\"enable\":true}");
            ScannerHelper.LowQualityConfig lowQualityConfig = null;
            if(!TextUtils.isEmpty(value4)){
                lowQualityConfig = JSON.parseObject(value4, ScannerHelper.LowQualityConfig.class);
            }
            if(lowQualityConfig != null){
                config.setScanBrightness2(lowQualityConfig.enable);
                if(lowQualityConfig.threshold > 0){
                    config.setBrightnessThreshold2(lowQualityConfig.threshold);
                }
            }
            ULog.d("MediaClean.Image", "ImageScanner() config: " + config.toString());

            // The callback holds this scanner, so results land in this instance's maps.
            ImageScanCallback imageScanCallback = new ImageScanCallback(this);

            MediaScanProcessor scanProcessor = new MediaScanProcessor(context);
            scanProcessor.setConfig(config);
            scanProcessor.setCallback(imageScanCallback);
            processor = scanProcessor.build();
        }
    }

    /**
     * Sends every image's path, width and height to the processor from a worker task, then queues
     * forceStopTask 60000 ms later so a scan that never finishes still gets released and reported.
     * If the scan finishes first, the task still runs unless a later startScan removes it;
     * releaseProcessor then returns early but the totals are reported again as final.
     */
    void startProcessing() {
        ThreadManager.execute(() -> {
            MediaScanProcessor.FileInfoBuilder builder = MediaScanProcessor.FileInfoBuilder.create();
            for (MediaItem item : allImages.values()) {
                builder.addFile(item.baseFile.path, item.width, item.height);
            }
            ((ScanProcessor) processor).process(builder);
        });
        ThreadManager.postDelayed(2, forceStopTask, 60000L);
    }

    /**
     * With no images, final zero reports go out for type 0, TYPE_IMAGE and TYPE_VIDEO, the three
     * codes used below for repeated groups, screenshots and low-quality images, and no processor
     * is built.
     */
    public void startScan() {
        this.startTime = System.currentTimeMillis();

        if (allImages == null || allImages.size() <= 0) {
            CacheStatManager.getInstance().report(0, MediaConstants.TYPE_IMAGE, 0L, 0L, true);
            CacheStatManager.getInstance().report(0, MediaConstants.TYPE_VIDEO, 0L, 0L, true);
            CacheStatManager.getInstance().report(0, 0, 0L, 0L, true);
            return;
        }

        // 取消之前没有完成的任务，重新扫描
        ThreadManager.removeRunnable(forceStopTask);
        this.lastGroupReportTime = 0;
        this.lastReportTime = 0;
        this.repeatedGroups.clear();
        this.lowQualityImages.clear();
        this.screenshots.clear();

        // 截图提示取最新的4张
        ThreadManager.execute(() -> collectScreenshots(ImageScanner.this));

        // Processing waits for the library load; on failure nothing runs, so neither finished
        // reports nor forceStopTask follow.
        QuarkKitLoader.loadLibrary(new DynamicLibLoader.LoadCallback() {
            @Override
            public void onLoadSuccess() {
                initProcessor();
                startProcessing();
            }

            @Override
            public void onLoadFail(String errMsg) {
            }
        });
    }

    /**
     * Returns null for null or empty input, otherwise a list that may be empty. Example: paths "a"
     * and "x" where only "a" is indexed give a one-item list.
     */
    private List<MediaItem> resolveImagesByPath(List<String> groupItems) {
        if (CollectionUtils.isEmpty(groupItems)) {
            return null;
        }
        List<MediaItem> mediaItems = new ArrayList<>();
        for (String path: groupItems) {
            MediaItem item = imagesByPath.get(path);
            if (item != null) {
                mediaItems.add(item);
            }
        }
        return mediaItems;
    }

    /**
     * These getters return the live maps, which scan callbacks keep changing.
     */
    public HashMap<String, MediaItem> getLowQualityImages() {
        return lowQualityImages;
    }

    public LinkedHashMap<Integer, List<MediaItem>> getRepeatedGroups() {
        return repeatedGroups;
    }

    public HashMap<String, MediaItem> getScreenshots() {
        return screenshots;
    }

    /**
     * Releases the processor, then reports whatever repeated groups and low-quality images have
     * built up as final results.
     */
    private final Runnable forceStopTask = new Runnable() {
        @Override
        public void run() {
            releaseProcessor(ImageScanner.this);
            // 重复图片回传
            CacheStatManager.getInstance().report(
                0,
                0,
                CleanerListUtils.sumGroupSizes(repeatedGroups),
                repeatedGroups.size(),
                true
            );
            // 低质量图片回传
            CacheStatManager.getInstance().report(
                0,
                MediaConstants.TYPE_VIDEO,
                CleanerListUtils.sumSizes(lowQualityImages.values()),
                lowQualityImages.size(),
                true
            );
            ULog.d("MediaClean.Image",
                "scanned image force stop: total=" + allImages.size()
                + ", repeated=" + repeatedGroups.size()
                + ", lowQuality=" + lowQualityImages.size()
                + ", screenShot=" + screenshots.size()
            );
        }
    };

    /**
     * The flag is set before stop and destroy, so a repeat call returns early; if stop or destroy
     * throws, the throwable is swallowed and the flag stays set.
     */
    static void releaseProcessor(ImageScanner scanner) {
        try {
            if (scanner.processor == null || scanner.processorReleased) {
                return;
            }
            scanner.processorReleased = true;
            ((ScanProcessor) scanner.processor).stop();
            ((ScanProcessor) scanner.processor).destroy();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Static and reading the scanner's maps directly, so startScan can run it on a worker task.
     */
    public static void collectScreenshots(ImageScanner scanner) {
        long startTime = System.currentTimeMillis();
        if (scanner.allImages == null || scanner.allImages.size() == 0) {
            return;
        }
        for (MediaItem item : scanner.allImages.values()) {
            // Matches "screenshot" anywhere in the lower-cased path, directory names included.
            if (item != null && item.baseFile != null && item.baseFile.path != null
                && item.baseFile.path.toLowerCase().contains("screenshot")) {
                scanner.screenshots.put(item.baseFile.path, item);
            }
        }
        if (!scanner.screenshots.isEmpty()) {
            List<MediaItem> sortedList = CleanerListUtils.sortedByTimeDesc(scanner.screenshots);
            // Takes the newest up to 4; for example 10 screenshots give 4 previews and 2 give 2.
            List<MediaItem> delayList = sortedList.subList(0, Math.min(sortedList.size(), 4));
            CacheStatManager.getInstance().notifyPreviewItems(0, MediaConstants.TYPE_IMAGE, delayList);
        }
        // Reported as final even when no screenshots matched, giving a size of 0 and a count of 0.
        CacheStatManager.getInstance().report(
            0,
            MediaConstants.TYPE_IMAGE,
            CleanerListUtils.sumSizes(scanner.screenshots.values()),
            scanner.screenshots.size(),
            true);

        long reportTime = System.currentTimeMillis() - startTime;
        CleanStats.reportPictureScan(reportTime, MediaConstants.TYPE_IMAGE);
    }

    /**
     * On the finished result, the groups already gathered are reported as final and the result's
     * own group list is not read. Before that, groups are merged by id, previews of the first 6 go
     * out while fewer than 4 groups were last reported, and later updates only send counts, at
     * most once per 1000 ms.
     */
    static void updateRepeatedGroups(ImageScanner scanner, MediaScanProcessor.ScanResult2 result) {

        final List<MediaScanProcessor.GroupResult> repeatedList = result.getSimilarityGroups();
        final boolean isFinished = result.isFinished();
        // 更新重复图片结果
        if (isFinished) {
            CacheStatManager.getInstance().report(
                0,
                0,
                CleanerListUtils.sumGroupSizes(scanner.repeatedGroups),
                scanner.repeatedGroups.size(),
                true
            );
            long reportTime = System.currentTimeMillis() - scanner.startTime;
            CleanStats.reportPictureScan(reportTime, 0);
            return;
        }

        if (CollectionUtils.isEmpty(repeatedList)) {
            return;
        }
        // Decided before merging. Example: a preview after 5 groups sets reportedCount to 5, so
        // every later call takes the count-only branch, while a preview after 2 groups keeps
        // previews coming.
        boolean isFirstReport = scanner.reportedCount < 4;
        if (!CollectionUtils.isEmpty(repeatedList)) {
            for (MediaScanProcessor.GroupResult item : repeatedList) {
                int groupId = item.getGroupId();
                List<String> groupItems = item.getGroupItems();
                List<MediaItem> mediaItems = scanner.resolveImagesByPath(groupItems);
                if (!CollectionUtils.isEmpty(mediaItems)) {
                    // Groups whose paths resolve to no known item are skipped and never reported.
                    scanner.repeatedGroups.put(groupId, mediaItems);
                }
            }
        }
        if (isFirstReport) {
            if (!scanner.repeatedGroups.isEmpty()
                && System.currentTimeMillis() - scanner.lastGroupReportTime > 1000L) {
                scanner.lastGroupReportTime = System.currentTimeMillis();
                CacheStatManager.getInstance().notifyPreviewItems(
                    0,
                    0,
                    CleanerListUtils.takeFirst(scanner.repeatedGroups, 6)
                );
                CacheStatManager.getInstance().report(
                    0,
                    0,
                    CleanerListUtils.sumGroupSizes(scanner.repeatedGroups),
                    scanner.repeatedGroups.size(),
                    false
                );
                scanner.reportedCount = scanner.repeatedGroups.size();
            }
        }
        else {
            if (System.currentTimeMillis() - scanner.lastGroupReportTime > 1000L) {
                scanner.lastGroupReportTime = System.currentTimeMillis();
                CacheStatManager.getInstance().report(
                    0,
                    0,
                    CleanerListUtils.sumGroupSizes(scanner.repeatedGroups),
                    scanner.repeatedGroups.size(),
                    false
                );
            }
        }
    }

    /**
     * Each exposed group is taken as the whole current set: the map is cleared and refilled, not
     * added to. The first fill sends everything through reportAll; later changes send size and
     * count at most once per 1000 ms. The finished result only reports the current map as final.
     */
    static void updateLowQualityImages(ImageScanner scanner, MediaScanProcessor.ScanResult2 result) {

        final MediaScanProcessor.GroupResult data = result.getExposedGroup();
        final boolean isFinished = result.isFinished();

        // 更新质量差图片结果
        if (isFinished) {
            CacheStatManager.getInstance().report(
                0,
                MediaConstants.TYPE_VIDEO,
                CleanerListUtils.sumSizes(scanner.lowQualityImages.values()),
                scanner.lowQualityImages.size(),
                true
            );
            long reportTime = System.currentTimeMillis() - scanner.startTime;
            CleanStats.reportPictureScan(reportTime, MediaConstants.TYPE_VIDEO);
            return;
        }

        if (CollectionUtils.isEmpty(data.getGroupItems())) {
            return;
        }

        // True until the map first holds items; if every path fails to resolve, the map stays
        // empty, reportAll gets an empty map, and the next call still counts as first.
        boolean isFirst = scanner.lowQualityImages.isEmpty();

        List<MediaItem> mediaItems = scanner.resolveImagesByPath(data.getGroupItems());
        if (!CollectionUtils.isEmpty(mediaItems)) {
            // 去重放入
            scanner.lowQualityImages.clear();
            for (MediaItem item : mediaItems) {
                scanner.lowQualityImages.put(item.baseFile.path, item);
            }
        }

        if (isFirst) {
            scanner.lastReportTime = System.currentTimeMillis();
            CacheStatManager.getInstance().reportAll(
                0,
                MediaConstants.TYPE_VIDEO,
                scanner.lowQualityImages
            );
        } else {
            if (System.currentTimeMillis() - scanner.lastReportTime > 1000L) {
                scanner.lastReportTime = System.currentTimeMillis();
                CacheStatManager.getInstance().report(
                    0,
                    MediaConstants.TYPE_VIDEO,
                    CleanerListUtils.sumSizes(scanner.lowQualityImages.values()),
                    scanner.lowQualityImages.size(),
                    false
                );
            }
        }
    }
}
