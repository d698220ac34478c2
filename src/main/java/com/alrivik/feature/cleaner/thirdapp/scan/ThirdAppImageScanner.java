/*
 * Classifies a third-party app's image files in two passes and reports them per scan id.
 * handleScanList first flags items that are large or old, caches them and posts a preview and
 * progress at once; after QuarkKitLoader loads its library it builds one MediaScanProcessor, feeds
 * it every path and arms a one-minute timeout. ScanResultCallback and the timeout task
 * ThirdAppImageScanner$2 share this object's maps, lists and flags through the static accessors,
 * and whichever reports a final result first ends the scan; ThirdAppImageScanner$3 tears the
 * processor down.
 */
package com.alrivik.feature.cleaner.thirdapp.scan;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bririlin.quarkit.mediascan.proto.MediaScannerResultProto;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.cleaner.scan.ScannerHelper;
import com.alrivik.feature.cleaner.thirdapp.ThirdAppCacheManager;
import com.alrivik.feature.dynamiclib.DynamicLibLoader;
import com.alrivik.upipe.processor.ScanProcessor;
import com.alrivik.upipe.processor.IProcessor;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import translate.QuarkKitLoader;

import app.cleaner.flutter.ScanEventChannel;

import app.mediafile.MediaItem;

import media.scan.MediaScanProcessor;

import modelloader.ModelLoader;

import app.cleaner2.CleanerListUtils;

import app.util5.StringUtils2;

import app.context2.AppContextHolder;

public class ThirdAppImageScanner {

    /**
     * Built once by initProcessor after the library loads; null before that.
     */
    private IProcessor<MediaScanProcessor.FileInfoBuilder> processor;
    /**
     * Path to item for every file sent to the processor, so the callback can map result paths back
     * to items; a repeated path keeps the last item.
     */
    private final Map<String, MediaItem> itemsByPath;
    /**
     * Items reported so far: the candidates, plus grouped items once the callback rebuilds it.
     */
    private final List<MediaItem> scannedItems;
    /**
     * Items flagged by the size and age pass, each at most once.
     */
    private final List<MediaItem> candidateItems;
    /**
     * Number of items already shown in the preview; the callback adds preview groups only while it
     * is below four.
     */
    private int resultCount;
    /**
     * Set once a final report is due; sent as the last flag of the callback's and timeout's
     * progress events, and keeps the timeout from reporting again.
     */
    private boolean reportPending;
    /**
     * Set only by the timeout; makes the callback ignore further results.
     */
    private boolean scanDone;

    public ThirdAppImageScanner() {
        itemsByPath = new HashMap<>();
        scannedItems = new ArrayList<>();
        candidateItems = new ArrayList<>();
        resultCount = 0;
        reportPending = false;
        scanDone = false;
    }

    /**
     * Requires the processor built by initProcessor. Every path is registered in itemsByPath
     * before the batch is processed, so any group the processor returns can be resolved back to
     * its item.
     */
    public static void addScanFiles(ThirdAppImageScanner scanner, List list) {
        MediaScanProcessor.FileInfoBuilder output = MediaScanProcessor.FileInfoBuilder.create();
        for (MediaItem item : (List<MediaItem>) list) {
            output.addFile(item.baseFile.path, 0, 0);
            scanner.itemsByPath.put(item.baseFile.path, item);
        }
        ((ScanProcessor) scanner.processor).process(output);
    }

    static List getScannedItems(ThirdAppImageScanner scanner) {
        return scanner.scannedItems;
    }

    static boolean isReportPending(ThirdAppImageScanner scanner) {
        return scanner.reportPending;
    }

    static int getResultCount(ThirdAppImageScanner scanner) {
        return scanner.resultCount;
    }

    static IProcessor getProcessor(ThirdAppImageScanner scanner) {
        return scanner.processor;
    }

    static Map getItemsByPath(ThirdAppImageScanner scanner) {
        return scanner.itemsByPath;
    }

    static List getCandidateItems(ThirdAppImageScanner scanner) {
        return scanner.candidateItems;
    }

    static boolean isScanDone(ThirdAppImageScanner scanner) {
        return scanner.scanDone;
    }

    static void setReportPending(ThirdAppImageScanner scanner, boolean reportPending) {
        scanner.reportPending = reportPending;
    }

    static void setResultCount(ThirdAppImageScanner scanner, int resultCount) {
        scanner.resultCount = resultCount;
    }

    static void setScanDone(ThirdAppImageScanner scanner, boolean scanDone) {
        scanner.scanDone = scanDone;
    }

    static void initProcessor(ThirdAppImageScanner scanner, final int scanId) {
        // Later calls return here, so the callback keeps the scan id of the first call.
        if (scanner.processor != null) {
            return;
        }
        final MediaScanProcessor.ConfigBuilder builder = MediaScanProcessor.ConfigBuilder.create();
        builder.setScanClassification2(true);
        builder.setCacheDir2(AppContextHolder.getContext().getCacheDir().getAbsolutePath());
        // Thread count comes from remote config with a default of "2"; a blank or unparsable value
        // gives 0.
        String threadNum = CMSService.getInstance().getParamConfig("clean_scan_thread_num", "2");
        if (StringUtils2.isBlank(threadNum)) {
            builder.setDecodeThreadsNum2(0);
        } else {
            try {
                builder.setDecodeThreadsNum2(StringUtils2.parseIntOrDefault(threadNum, 0));
            } catch (Throwable e) {
                builder.setDecodeThreadsNum2(0);
            }
        }

        String classificationConfig = CMSService.getInstance().getParamConfig("clean_third_scan_config", "");
        ULog.i("ScannerHelper", "classificationConfig: cms" + classificationConfig);
        ScannerHelper.ClassificationConfig config = null;
        // An empty or malformed classification config leaves the processor without custom
        // thresholds.
        if (!TextUtils.isEmpty(classificationConfig)) {
            try {
                config = JSON.parseObject(classificationConfig, ScannerHelper.ClassificationConfig.class);
            } catch (Throwable e) {
                config = null;
            }
        }
        if (config != null) {
            Map<MediaScannerResultProto.ClassificationType, Float> value = config.threshold;
            if (value != null) {
                for (Map.Entry<MediaScannerResultProto.ClassificationType, Float> entry : value.entrySet()) {
                    final float threshold = entry.getValue();
                    // Only positive thresholds are set; a zero or negative value for a type is
                    // skipped.
                    if (threshold > 0) {
                        builder.addThreshold(entry.getKey(), threshold);
                    }
                }
            }
        }
        ULog.i("ScannerHelper", "classificationConfig: result=" + builder.toString());
        Context context = AppContextHolder.getContext();
        ScanResultCallback callback = new ScanResultCallback(scanner, scanId);
        DynamicLibLoader.LibInfo libSpec = QuarkKitLoader.libInfo;
        MediaScanProcessor scanProcessor = new MediaScanProcessor(context);
        scanProcessor.setConfig(builder);
        MediaScanProcessor loaderProcessor = scanProcessor.withGraphLoader(new ModelLoader("file_clean_cls"));
        loaderProcessor.setCallback(callback);
        scanner.processor = ((MediaScanProcessor) loaderProcessor.setHandler(null)).build();
    }

    /**
     * Marks items over 10 MiB (10,485,760 bytes) or unmodified for over 365 days (31,536,000,000
     * ms) as candidates, caches the two sets under separate class types and posts their preview
     * and progress; a null or empty list skips this pass but still loads the library.
     */
    public void handleScanList(final int scanId, final List<MediaItem> list) {
        Map<String, MediaItem> sysCacheMap = new HashMap<>();
        Map<String, MediaItem> downloadMap = new HashMap<>();
        if (list != null && list.size() > 0) {
            for (MediaItem item : list) {
                // A 20 MB file last changed two years ago lands in both maps.
                if (item.baseFile.size > 1024 * 1024 * 10) {
                    downloadMap.put(item.baseFile.path, item);
                }
                if (System.currentTimeMillis() - item.baseFile.dateModified > 365 * 24 * 60 * 60 * 1000L) {
                    sysCacheMap.put(item.baseFile.path, item);
                }
            }
            ThirdAppCacheManager.getInstance().putItemMap(sysCacheMap, scanId, 0, 29);
            ThirdAppCacheManager.getInstance().putItemMap(downloadMap, scanId, 0, 30);
            // An item both large and old is added once, from the first map.
            candidateItems.addAll(sysCacheMap.values());
            for (Map.Entry<String, MediaItem> entry : downloadMap.entrySet()) {
                if (!sysCacheMap.containsKey(entry.getKey())) {
                    candidateItems.add(entry.getValue());
                }
            }
            scannedItems.addAll(candidateItems);
            // resultCount starts at the candidate count, so the callback adds preview groups only
            // when fewer than four candidates were found.
            if (candidateItems.size() > 0) {
                resultCount = candidateItems.size();
                ScanEventChannel.getInstance().postFirstGroup(scanId, 0, CleanerListUtils.firstFour(candidateItems));
            }
            ThirdAppCacheManager.getInstance().setStatus(scanId, 0, 3);
            ScanEventChannel.getInstance().postScanProgress(scanId, 0, candidateItems.size(), CleanerListUtils.sumSizes(candidateItems), false);
        }
        // If the library fails to load nothing further happens: no processor, no file scan and no
        // timeout.
        QuarkKitLoader.loadLibrary(new DynamicLibLoader.LoadCallback() {
            @Override
            public void onLoadFail(String msg) {
            }

            @Override
            public void onLoadSuccess() {
                ThirdAppImageScanner scanner = ThirdAppImageScanner.this;
                // initProcessor must run before addScanFiles, which hands the files to the
                // processor it builds.
                initProcessor(scanner, scanId);
                ThreadManager.execute(() -> addScanFiles(scanner, list));
                // finish the scan if the processor has not reported within a minute
                ThreadManager.postDelayed(2, new ThirdAppImageScanner$2(scanner, scanId), 60000L);
            }
        });
    }
}
