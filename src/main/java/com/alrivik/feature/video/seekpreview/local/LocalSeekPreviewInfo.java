/*
 * Generates and serves seek-preview thumbnails for a locally cached, segmented video. setSegments
 * maps each segment onto frame slots spaced frameIntervalMs apart, and scheduleExtraction queues
 * FFmpeg jobs on a shared handler thread; each job writes one JPEG per slot under the cache
 * directory. During a seek, getPreviewBitmapOfPosition posts a lookup that returns the first
 * existing JPEG within extractRange slots, or pushes the missing slot to the front of the
 * extraction queue. Playback position updates re-trigger scheduling and seeking suspends it.
 * setVideoInfo and setCacheDir need to run before setSegments, because slot counts, minReadyCount
 * and frame paths read the values they set.
 */
package com.alrivik.feature.video.seekpreview.local;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import com.MelvaLor.Apollo.FFmpeg;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.seekpreview.local.bean.MediaTsInfo;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatReporter;
import com.ucweb.common.util.thread.ThreadManager;

import app.video.VideoUtil;
import app.util5.StringUtils2;
import app.context2.AppContextHolder;
import app.context2.DelayedTaskHandler;
import preview.PreviewCallback;
import preview.PreviewSupport;
import collection.CollectionUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalSeekPreviewInfo implements PreviewCallback {
    /**
     * Static, so every instance posts to the one handler that the first constructor creates on the
     * media command thread's looper.
     */
    private static DelayedTaskHandler handler;
    /**
     * Slots requested by seek misses. Cleared at seek end, or when it reaches half of
     * maxPendingCount.
     */
    private final List<FrameInfo> pendingQueue = new ArrayList<>();
    private long maxSegmentDuration;
    private final int frameIntervalMs = PreviewSupport.getFrameInterval();
    private final int scanIntervalMs = PreviewSupport.getScanInterval();
    private final int maxPendingCount = PreviewSupport.getMaxPendingCount();
    /**
     * Counted in slots, not milliseconds. For example, a configured range of 10000 ms with a 2000
     * ms interval gives 5 slots.
     */
    private final int extractRange = PreviewSupport.getExtractRange() / frameIntervalMs;
    private final ExtractStats extractStats = new ExtractStats();
    private SeekStats seekStats;
    /**
     * Keyed by slot index; slot i stands for time i * frameIntervalMs. Only slots covered by a
     * segment from setSegments have an entry.
     */
    private final SparseArray<FrameInfo> frameInfos = new SparseArray<>();
    private long lastPositionMs;
    private long durationMs;
    private WeakReference<PlayerCallBackData> playerData;
    private String cacheDir;
    private long lastScanTime;
    private int frameWidth;
    private int frameHeight;
    private WeakReference<Runnable> pendingTask;
    /**
     * Holds up to 20 weak references, so a bitmap can be collected while its key stays; a cleared
     * entry is decoded again on the next hit.
     */
    private final LruCache<Integer, WeakReference<Bitmap>> bitmapCache = new LruCache<>(20);
    /**
     * Checked between frames in extractFramesInDir. Clearing it makes a running batch stop after
     * its current frame.
     */
    private final AtomicBoolean extracting = new AtomicBoolean(false);
    /**
     * Latches true once readyCount reaches minReadyCount and is never reset.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);
    private AtomicInteger readyCount = new AtomicInteger(0);
    private int minReadyCount;
    private int frameCount;
    private boolean seeking;
    /**
     * -1 means no request since the last seek end, so the first request of a seek is never dropped
     * as a repeat.
     */
    private int lastFrameIndex = -1;

    public LocalSeekPreviewInfo() {
        if (handler == null) {
            handler = new DelayedTaskHandler("LocalSeekPreview", VideoUtil.getMediaCommandThread().getLooper());
        }
    }

    /**
     * Runs on a ThreadManager pool-3 thread. It scans slots from frameIndex up to min(frameCount,
     * frameIndex + extractRange) inclusive for a JPEG on disk. For example, frameIndex 10,
     * extractRange 5 and frameCount 100 check slots 10 to 15.
     */
    public static void loadPreviewFrame(LocalSeekPreviewInfo info, int frameIndex, ValueCallback<Bitmap> callback) {
        int availableIndex = -1;
        int loopEnd = Math.min(info.frameCount, info.extractRange + frameIndex);
        for (int i = frameIndex; i <= loopEnd; i++) {
            String framePath = info.framePath(i);
            boolean exists = StringUtils2.isNotBlank(framePath) && new File(framePath).exists();
            if (exists) {
                availableIndex = i;
                break;
            }
        }
        // 没找到可用帧
        if (availableIndex < 0) {
            // Not null-checked, because getPreviewBitmapOfPosition only posts this with a non-null
            // callback.
            callback.onReceiveValue(null);
            FrameInfo needExtractFrame = null;
            // Picks the first slot backed by a segment. If none exists, the miss counts as a
            // segment miss; otherwise it counts as an image miss.
            for (int i = frameIndex; i < loopEnd; i++) {
                needExtractFrame = info.frameInfos.get(i);
                if (needExtractFrame != null) {
                    break;
                }
            }
            if (needExtractFrame != null) {
                List<FrameInfo> pendingQueue = info.pendingQueue;
                if (!pendingQueue.contains(needExtractFrame)) {
                    AtomicBoolean extracting = info.extracting;
                    // Stopping the running batch lets the handler reach the front-posted request
                    // sooner.
                    if (extracting.get()) {
                        extracting.set(false);
                    }
                    // With maxPendingCount 10, reaching 5 queued slots drops them all and every
                    // task on the handler, so rapid seeking does not pile up stale jobs.
                    if (pendingQueue.size() >= info.maxPendingCount / 2) {
                        pendingQueue.clear();
                        handler.removeCallbacksAndMessages(null);
                    }
                    pendingQueue.add(needExtractFrame);
                    FrameInfo finalNeedExtractFrame = needExtractFrame;
                    handler.postAtFrontOfQueue(() -> info.extractFrame(finalNeedExtractFrame));
                }
                if (info.seekStats != null) info.seekStats.imgMissCount++;
            } else {
                if (info.seekStats != null) info.seekStats.tsMissCount++;
            }
            return;
        }
        LruCache<Integer, WeakReference<Bitmap>> bitmapCache = info.bitmapCache;
        // Keyed by the slot actually found, so nearby requests that resolve to the same file share
        // one bitmap.
        WeakReference<Bitmap> reference = bitmapCache.get(availableIndex);
        Bitmap bitmap = reference != null ? reference.get() : null;
        if (bitmap == null) {
            // If the file cannot be decoded, the callback gets null and nothing is cached.
            bitmap = BitmapFactory.decodeFile(info.framePath(availableIndex));
            if (bitmap != null) {
                bitmapCache.put(availableIndex, new WeakReference<>(bitmap));
            }
        }
        if (callback != null) callback.onReceiveValue(bitmap);
    }

    /**
     * Runs on the handler thread.
     */
    static void extractFramesInDir(LocalSeekPreviewInfo info, String cacheJpgDir, List<FrameInfo> pendingQueue, int startTime, int maxPendingCount) {
        File dir = new File(cacheJpgDir);
        if (!dir.exists()) {
            try {
                // mkdir creates only the last path level. Errors are swallowed and existence is
                // checked again below.
                dir.mkdir();
            } catch (Throwable ignore) {
            }
        }
        if (dir.exists() && dir.isDirectory()) {
            // 当前位置之后的帧优先，其次是 extractRange 整数倍的帧
            Collections.sort(pendingQueue, (o1, o2) -> {
                if (o1.index >= startTime && o2.index < startTime
                        || o1.index < startTime && o2.index >= startTime) {
                    return o1.index >= startTime ? -1 : 1;
                }
                if (o1.index % info.extractRange == 0 && o2.index % info.extractRange != 0) {
                    return -1;
                }
                if (o1.index % info.extractRange != 0 && o2.index % info.extractRange == 0) {
                    return 1;
                }
                return o1.index - o2.index;
            });
            // Only the first maxPendingCount frames of the sorted queue are attempted.
            List<FrameInfo> matchedSortedFrames = pendingQueue.subList(0, Math.min(maxPendingCount, pendingQueue.size()));
            for (FrameInfo frame : matchedSortedFrames) {
                if (info.extracting.get()) info.extractFrame(frame);
                else return;
            }
        }
    }

    /**
     * A one-time latch. The player data is read now and may be null if its weak reference was
     * cleared; the report runs on ThreadManager pool 2.
     */
    private void reportReadyIfEnough() {
        if (!ready.get() && readyCount.get() >= minReadyCount) {
            ready.set(true);
            PlayerCallBackData playerData = this.playerData != null ? this.playerData.get() : null;
            ThreadManager.post(2, () -> {
                VideoStatReporter.reportSeekPreviewReady(playerData);
            });
        }
    }

    /**
     * Runs on the handler thread and blocks while FFmpeg runs. It updates the frame's flags and
     * the shared counters.
     */
    private void extractFrame(FrameInfo frame) {
        if (frame == null || frame.segment == null) return;
        // A segment with a key also needs an iv, or it is skipped without counting an attempt.
        if (StringUtils2.isNotBlank(frame.segment.key) && StringUtils2.isBlank(frame.segment.iv)) return;
        int frameIndex = frame.index;
        String frameName = frame.segment.name;
        String framePath = framePath(frameIndex);
        boolean exists = StringUtils2.isNotBlank(framePath) && new File(framePath).exists();
        // A JPEG already on disk counts toward readiness without running FFmpeg, and attempts is
        // left unchanged.
        if (exists) {
            frame.extracted = true;
            readyCount.incrementAndGet();
            reportReadyIfEnough();
            return;
        }
        int y = frameWidth;
        int x = frameHeight;
        String tsVideoFile = cacheDir + frameName;
        String imageFilename = framePath(frameIndex);
        // Example: interval 2000, index 7, segment 10000–16000. currentPos is 14000 - 10000 = 4000
        // and mediaDuration is 5500, so the seek is 4.0 s, never later than 500 ms before the
        // segment end.
        long mediaDuration = frame.segment.end - frame.segment.start - 500;
        long currentPos = frameIndex * frameIntervalMs - frame.segment.start;
        float startTime = Math.min(mediaDuration, currentPos) * 1.0f / 1000;
        ArrayList<String> args = new ArrayList<>();
        // Encrypted segments are read through the crypto: input with their key and iv.
        if (StringUtils2.isNotBlank(frame.segment.key)) {
            args.add("-key");
            args.add(frame.segment.key);
            args.add("-iv");
            args.add(frame.segment.iv);
            args.add("-i");
            args.add("crypto:/" + tsVideoFile);
        } else {
            args.add("-i");
            args.add(tsVideoFile);
        }
        args.add("-ss");
        args.add(String.valueOf(startTime));
        args.add("-s");
        // Output size is width*height, taken from setVideoInfo.
        args.add(y + "*" + x);
        args.add("-vframes");
        args.add("1");
        args.add(imageFilename);
        String[] commands = args.toArray(new String[0]);
        long startTimeCost = System.currentTimeMillis();
        // Synchronous; a result of 0 is treated as success, and the elapsed time goes into
        // extractStats.
        int result = FFmpeg.executeCommand(AppContextHolder.getContext(), commands, new String[]{"ka_new_process", "0"});
        long cost = System.currentTimeMillis() - startTimeCost;
        boolean extracted = result == 0;
        frame.extracted = extracted;
        // Counted on success and failure alike. scheduleExtraction stops retrying a frame after 3
        // attempts.
        frame.attempts++;
        if (extracted) {
            extractStats.successCount++;
            extractStats.successCostMs += cost;
            readyCount.incrementAndGet();
            reportReadyIfEnough();
        } else {
            extractStats.failCount++;
            extractStats.failCostMs += cost;
        }
    }

    private String framePath(int frameIndex) {
        // cacheDir is concatenated directly, so it must end with a separator for .spreviewCache to
        // sit inside it, e.g. cacheDir + ".spreviewCache/12.jpg".
        return cacheDir + ".spreviewCache" + File.separator + frameIndex + ".jpg";
    }

    /**
     * Skips when there are no more slots than minReadyCount, while seeking, or within
     * scanIntervalMs of the last scan. Otherwise it cancels the current batch and queued tasks,
     * then posts one batch with all unextracted frames that have fewer than 3 attempts.
     */
    private void scheduleExtraction() {
        long currentTime = System.currentTimeMillis();
        SparseArray<FrameInfo> frameInfos = this.frameInfos;
        if (frameInfos.size() <= minReadyCount) return;
        if (seeking) return; // seeking中不处理
        if (currentTime - lastScanTime <= scanIntervalMs) return;
        extracting.set(false);
        handler.removeCallbacksAndMessages(null);
        ArrayList<FrameInfo> unextractedFrames = new ArrayList<>();
        for (int i = 0, s = frameInfos.size(); i < s; i++) {
            FrameInfo frame = frameInfos.valueAt(i);
            if (frame == null) continue;
            if (!frame.extracted && frame.attempts < 3) {
                unextractedFrames.add(frame);
            }
        }
        List<FrameInfo> pendingQueue = unextractedFrames;
        if (!CollectionUtils.isEmpty(unextractedFrames)) {
            // Updated only when there is work, so an empty scan does not delay the next one.
            lastScanTime = currentTime;
            String cacheJpgDir = cacheDir + ".spreviewCache" + File.separator;
            // Slot of the last playback position; the sort puts frames from here onward first.
            int startTime = (int) (lastPositionMs / frameIntervalMs);
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    // Set inside the task, so a later clear from loadPreviewFrame or a
                    // rescheduling stops this batch.
                    extracting.set(true);
                    extractFramesInDir(LocalSeekPreviewInfo.this, cacheJpgDir, pendingQueue, startTime, maxPendingCount);
                    extracting.set(false);
                }
            });
        }
    }

    @Override
    public void getPreviewBitmapOfPosition(int positionInMs, ValueCallback<Bitmap> callback) {
        if (callback != null) {
            if (!seeking) {
                seeking = true;
                seekStats = new SeekStats();
            }
            if (seekStats != null) {
                seekStats.requestCount++;
            }
            // Example with interval 2000: 5000 ms gives 5000/2000 + 1 = 3, and 0 ms gives slot 0.
            int frameIndex = positionInMs > 0 ? positionInMs / frameIntervalMs + 1 : 0;
            // A repeat of the previous slot posts nothing, and the callback is not called.
            if (lastFrameIndex == frameIndex) return;
            lastFrameIndex = frameIndex;
            // Only the newest lookup is kept; the previous one is removed if it has not run yet.
            if (pendingTask != null && pendingTask.get() != null) {
                ThreadManager.removeRunnable(pendingTask.get());
            }

            Runnable pendingTask = () -> loadPreviewFrame(this, frameIndex, callback);
            this.pendingTask = new WeakReference<>(pendingTask);
            ThreadManager.post(3, pendingTask);
        }
    }

    @Override
    public boolean isPreviewResourceReady() {
        return ready.get();
    }

    @Override
    public void setVideoInfo(PlayerCallBackData playerData) {
        this.playerData = new WeakReference<>(playerData);
        // Thumbnail size is one fifth of the two values the player data reports.
        frameWidth = playerData.getVideoType() / 5;
        frameHeight = playerData.getVideoIndex() / 5;
        durationMs = playerData.getDurationSec() * 1000L;
        // The +2 covers slot 0 and the trailing slot end/interval + 1. For example, 60 s at 2000
        // ms gives 32 slots.
        frameCount = (int) (durationMs / frameIntervalMs) + 2;
        minReadyCount = PreviewSupport.getMinReadyCount();
        // Capped at half the slot count, so a short video can still reach ready; 32 slots cap it
        // at 16.
        if (frameCount / 2 < minReadyCount) {
            minReadyCount = frameCount / 2;
        }
    }

    public long getMaxSegmentDuration() {
        return maxSegmentDuration;
    }

    /**
     * For each segment, fills slots start/interval through end/interval inclusive. Later segments
     * overwrite shared boundary slots. For example, a segment from 4000 to 10000 at interval 2000
     * fills slots 2 to 5.
     */
    public void setSegments(List<MediaTsInfo> segments) {
        if (CollectionUtils.isEmpty(segments)) return;
        for (MediaTsInfo segment : segments) {
            if (segment.end - segment.start > maxSegmentDuration) {
                maxSegmentDuration = segment.end - segment.start;
            }
            int end = (int) (segment.end / frameIntervalMs);
            int start = (int) (segment.start / frameIntervalMs);
            SparseArray<FrameInfo> frameInfos = this.frameInfos;
            if (end - start > 0) {
                for (int i = start; i <= end; i++) {
                    FrameInfo frame = new FrameInfo();
                    frame.index = i;
                    frame.segment = segment;
                    frameInfos.put(i, frame);
                }
            }
            if (segment.start == 0) {
                FrameInfo firstFrame = new FrameInfo();
                firstFrame.index = 0;
                firstFrame.segment = segment;
                frameInfos.put(0, firstFrame);
                // Skips the trailing-slot check, so a segment starting at 0 never gets the end
                // slot.
                continue;
            }
            // A segment ending within 500 ms of the video's duration also gets slot end/interval +
            // 1.
            if (durationMs - segment.end <= 500) {
                FrameInfo lastFrame = new FrameInfo();
                lastFrame.index = (int) (segment.end / frameIntervalMs + 1);
                lastFrame.segment = segment;
                frameInfos.put(lastFrame.index, lastFrame);
            }
        }
        scheduleExtraction();
    }

    public void setCacheDir(String dir) {
        cacheDir = dir;
    }

    @Override
    public void onVideoPlayPosChanged(long positionInMs) {
        // Ignores positions outside 0..durationMs and repeats of the last one.
        if (positionInMs < 0 || positionInMs > durationMs || positionInMs == lastPositionMs) return;
        lastPositionMs = positionInMs;
        scheduleExtraction();
    }

    @Override
    public void onVideoPlaySeekStart(PlayerCallBackData playerData, boolean gesture, int startPositionMs) {
        // Blocks scheduleExtraction until seek end. If not ready, seekStats stays null and this
        // seek's requests go uncounted.
        seeking = true;
        reportReadyIfEnough();
        if (ready.get()) {
            seekStats = new SeekStats();
            seekStats.gesture = gesture;
            seekStats.startPositionMs = startPositionMs;
        }
    }

    @Override
    public void onVideoPlaySeekEnd(PlayerCallBackData playerData, long endPositionMs) {
        seeking = false;
        // Reset so the next seek's first request is not dropped as a repeat.
        lastFrameIndex = -1;
        pendingQueue.clear();
        if (seekStats != null && seekStats.requestCount > 0) {
            // Example: 10 requests, 2 segment misses and 3 image misses give 5 hits and
            // preview_perc 50.0.
            int hitCount = seekStats.requestCount - seekStats.tsMissCount - seekStats.imgMissCount;
            playerData.setSeekPreviewHit(hitCount > 0);

            Map<String, String> buildParams = new HashMap<>();
            buildParams.put("gesture", seekStats.gesture ? "1" : "0");
            buildParams.put("duration", String.valueOf(endPositionMs - seekStats.startPositionMs));
            buildParams.put("total_count", String.valueOf(durationMs / frameIntervalMs));
            // Cumulative successful extractions over the instance's lifetime.
            buildParams.put("ready_count", String.valueOf(extractStats != null ? extractStats.successCount : 0));

            float tsMissRate = seekStats.tsMissCount * 100f / seekStats.requestCount;
            float imgMissRate = seekStats.imgMissCount * 100f / seekStats.requestCount;
            buildParams.put("frame_count", String.valueOf(seekStats.requestCount));
            buildParams.put("preview_perc", String.valueOf(hitCount * 100f / seekStats.requestCount));
            buildParams.put("ts_miss_perc", String.valueOf(tsMissRate));
            buildParams.put("img_miss_perc", String.valueOf(imgMissRate));

            Map<String, String> params = VideoStatReporter.buildPlayerParams(playerData);
            params.putAll(buildParams);
            StatAgent.onEvent(VideoStatKeys.VideoToolPreview, params);
        }
        seekStats = null;
        // The bitmap cache is emptied on pool 0, then extraction resumes from the seek end
        // position.
        ThreadManager.post(0, () -> bitmapCache.evictAll());
        lastPositionMs = endPositionMs;
        scheduleExtraction();
    }

    @Override
    public void onVideoStopPlayBack(PlayerCallBackData playerData) {
        // Cancels the running batch and every queued handler task before reporting.
        extracting.set(false);
        handler.removeCallbacksAndMessages(null);
        ThreadManager.post(0, () -> bitmapCache.evictAll());
        Map<String, String> buildParams = new HashMap<>();
        if (extractStats != null) {
            long totalCount = extractStats.successCount + extractStats.failCount;
            long totalCostMs = extractStats.successCostMs + extractStats.failCostMs;
            // Attempts relative to slot count, with -1 when undefined. For example, 40 slots with
            // 30 successes and 6 failures give 90.0, and a success rate of about 83.3.
            float totalRate = this.frameInfos.size() > 0 ? totalCount * 100f / this.frameInfos.size() : -1;
            float successRate = totalCount > 0 ? extractStats.successCount * 100f / totalCount : -1;
            float totalAvgMs = totalCount > 0 ? totalCostMs * 1.0f / totalCount : -1;
            float successAvgMs = extractStats.successCount > 0 ? extractStats.successCostMs * 1.0f / extractStats.successCount : -1;

            buildParams.put("g_percent", String.valueOf(totalRate));
            buildParams.put("g_s_percent", String.valueOf(successRate));
            buildParams.put("t_av_cost", String.valueOf(totalAvgMs));
            buildParams.put("s_av_cost", String.valueOf(successAvgMs));

            VideoStatReporter.reportSeekPreviewGenerate(playerData, buildParams);
        }
    }

    /**
     * Extraction totals for the instance's lifetime; never reset.
     */
    private static class ExtractStats {
        int successCount;
        int failCount;
        long successCostMs;
        long failCostMs;
    }

    /**
     * Counters for one seek, recreated at seek start and dropped at seek end.
     */
    private static class SeekStats {
        int requestCount;
        int tsMissCount;
        int imgMissCount;
        boolean gesture;
        long startPositionMs;
    }

    /**
     * One preview slot: its index, the segment it is cut from, whether its JPEG exists, and its
     * FFmpeg attempt count.
     */
    private static class FrameInfo {
        int index;
        MediaTsInfo segment;
        boolean extracted;
        int attempts;
    }
}
