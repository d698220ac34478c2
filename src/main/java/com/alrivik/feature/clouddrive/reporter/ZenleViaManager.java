/*
 * Keeps process-wide caches of per-resource records, predict states and resource hints, and routes
 * cloud-drive video work through them. The predict, HLS-upload, save-to and patch-info methods
 * look up or lazily create cache entries under each map's own lock. They then post runnables to
 * ThreadManager or send an HTTP request. The listeners and callbacks given to that work hold the
 * same PredictState or ResourceRecord objects, so results written there are seen by later calls. A
 * finished PredictState turns a further upload request into a stat event, and a playable one
 * answers prediction at once; ResourceInfo kept on records is copied into download bundles and
 * sent with patch uploads.
 */
package com.alrivik.feature.clouddrive.reporter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cms.PelreTo;
import cloud.zenlevia.CloudResourceSwitch;
import cloud.zenlevia.ZenvaDexStat;
import cloud.zenlevia.PatchDefaultStatListener;
import cloud.zenlevia.PatchFlagStatListener;
import cloud.zenlevia.PatchResultStatListener;
import cloud.prisavia.SaveTaskInfo;
import app.util5.StringUtils2;

import com.uc.base.net.unet.quick.Http;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines.PredictState;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines.ProbeInfo2;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines.ResourceInfo;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines.ResourceKey;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines.ResourcePlayable;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines.ResourceRecord;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines.ResultCallback;
import com.alrivik.feature.clouddrive.reporter.impl.ParsePatchRunnable;
import com.alrivik.feature.clouddrive.reporter.impl.PatchCheckRunnable;
import com.alrivik.feature.clouddrive.reporter.impl.PatchCreateRunnable;
import com.alrivik.feature.clouddrive.reporter.impl.PatchStartRunnable;
import com.alrivik.feature.clouddrive.reporter.impl.ZenleViaHintHandler;
import com.alrivik.feature.clouddrive.reporter.impl.ZenleViaPatchHandler;
import com.alrivik.feature.clouddrive.reporter.impl.ZenleViaPredictHandler;
import com.alrivik.feature.clouddrive.reporter.impl.PredictTask;
import com.alrivik.feature.clouddrive.reporter.impl.RetryPatchRunnable;
import com.alrivik.feature.clouddrive.saveto.SaveToPoller;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeManager;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeStats;
import com.alrivik.feature.video.VideoViewAdapter;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps per-resource play state for cloud-drive video and drives the predict,
 * HLS patch upload, resource hint and probe stat reporting around it.
 * <p>
 * Work is posted to background threads; results come back through callbacks
 * that update the caches owned by this manager.
 */
public class ZenleViaManager {

    /**
     * Resource records keyed by URL; entries are never removed.
     */
    private final HashMap<String, ResourceRecord> resourceInfoByUrl = new HashMap<>();
    /**
     * Predict states keyed by URL and referer.
     */
    private final HashMap<ResourceKey, PredictState> entryByKey = new HashMap<>();

    /**
     * Resource hints sent with a save-to, keyed by video URL and page URL; read back as the edge
     * compare params of the condition algorithm.
     */
    private final HashMap<ResourceKey, JSONObject> resourceHintByKey = new HashMap<>();

    private final ZenleViaPredictHandler predictHandler = new ZenleViaPredictHandler();
    private final ZenleViaPatchHandler patchHandler = new ZenleViaPatchHandler();
    /**
     * Receives the pending hint objects that applyHint finds on a record.
     */
    private final ZenleViaHintHandler hintHandler = new ZenleViaHintHandler();

    /**
     * Lazy-initialized singleton holder for thread-safe on-demand creation.
     */
    private static class SingletonHolder {
        static ZenleViaManager instance = new ZenleViaManager();
    }

    /**
     * Package-private rather than private, so classes in this package can construct instances
     * besides the shared one returned by getInstance.
     */
    ZenleViaManager() {
    }

    public static ZenleViaManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Fills in the record's cache file path from the player if it is missing,
     * then posts the predict task; the result is delivered to the callback.
     */
    public static void runPredictTask(ZenleViaManager manager,
                                      final String path,
                                      final VideoViewAdapter videoAdapter,
                                      final String url,
                                      final String referer,
                                      final PredictState predictEntry,
                                      final PlayerCallBackData info,
                                      final ResultCallback callback,
                                      final int videoType,
                                      final int videoIndex,
                                      final int durationSec,
                                      final String originUrl) {
        // getInfo creates the record when absent, so record is never null here and the call leaves
        // an entry in the cache for this path.
        ResourceRecord record = manager.getInfo(path);
        // The player's cache file path is captured only while the record has no key yet. A later
        // call with another adapter keeps the first value. The patch runnables later pass this key
        // along as localPath.
        if (videoAdapter != null && TextUtils.isEmpty(record.getKey())) {
            record.setKey(videoAdapter.getOption("ro.instance.cache_file_path"));
        }
        // Bundles the shared predictEntry together with the play data and caller callback, so the
        // predict result can update the cached state and reach the caller.
        PredictCallbackImpl predictCallback = new PredictCallbackImpl(
                manager, predictEntry, info, callback, url,
                videoAdapter, videoType, videoIndex, durationSec, originUrl);
        // predictResource already reaches this method through a post, so the predict itself runs
        // as a second, separate job on the same ThreadManager type 1 used throughout this file.
        ThreadManager.post(1,
                new PredictTask(path, url, referer, predictCallback));
    }

    static void uploadHlsAtPredict(ZenleViaManager manager,
                                   final String url,
                                   final String referer,
                                   String downloadPath,
                                   String requestKey,
                                   String indexHash) {
        // Only an exact "1" enables this path; "0", an empty value or any other string disables
        // it. The save-to, notify and retry variants instead stop only on an exact "0".
        if (!"1".equals(PelreTo.getParam("cloud_drive_enable_hls_upload_at_predict", "1"))) {
            return;
        }
        ResourceRecord record = manager.getInfo(url);
        PredictState uploadEntry = manager.getEntry(url, referer);
        // A finished state for this url and referer means no new upload is made. Only a stat event
        // tagged play_after / err_already_patch_success is sent. Null arguments are reported as
        // empty strings.
        if (uploadEntry.isFinished()) {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", url == null ? "" : url);
            statMap.put("referer", referer == null ? "" : referer);
            statMap.put("hls_index_required", indexHash == null ? "" : indexHash);
            statMap.put("download_id", requestKey == null ? "" : requestKey);
            statMap.put("upload_entry", "play_after");
            statMap.put("retry_err", "err_already_patch_success");
            ZenvaDexStat.uploadStat(statMap);
        } else {
            // When the record has no ResourceInfo, a blank one is passed to the runnable without
            // being stored on the record.
            ResourceInfo resourceInfo = record.getResourceInfo();
            if (resourceInfo == null) {
                resourceInfo = new ResourceInfo();
            }
            // The listener holds the shared PredictState, so whatever it records after the patch
            // is seen by later checks of isFinished for this url and referer.
            PatchFlagStatListener patchListener = new PatchFlagStatListener(uploadEntry);
            String localPath = record.getKey();
            ThreadManager.post(1,
                    new PatchCreateRunnable(url, downloadPath, referer, requestKey, indexHash,
                            4, patchListener, localPath, resourceInfo));
        }
    }

    static void queuePatchCheck(ZenleViaManager manager,
                                final VideoViewAdapter videoAdapter,
                                final PlayerCallBackData configuredPlay,
                                final String fileHash,
                                final String filePath,
                                final String actualPath,
                                String actualBytes,
                                int videoType,
                                int videoIndex,
                                int durationSec,
                                final ArrayList<?> hintEvents,
                                final String originUrl) {
        // Nothing is queued unless at least one resource-hint version switch is on.
        boolean hintEnabled = CloudResourceSwitch.isResourceHintV1Enabled()
                || CloudResourceSwitch.isResourceHintV2Enabled();
        if (hintEnabled) {
            ResourceRecord record = manager.getInfo(fileHash);
            ResourceInfo localInfo = record.getResourceInfo();
            // Check only when no enabled hash version is known yet
            if (localInfo == null
                    || (!CloudResourceSwitch.isResourceHintV1Enabled()
                    || TextUtils.isEmpty(localInfo.getDownloadHash()))
                    && (!CloudResourceSwitch.isResourceHintV2Enabled()
                    || TextUtils.isEmpty(localInfo.getDownloadHashV2()))) {
                // The hint callback gets the same cached record, so hashes found by the check can
                // be stored where this test reads them next time.
                HintCallbackImpl hintCallback = new HintCallbackImpl(manager, configuredPlay, record);
                String localPath = record.getKey();
                ThreadManager.post(1,
                        new PatchCheckRunnable(videoAdapter, fileHash, filePath, actualPath,
                                actualBytes, videoType, videoIndex, durationSec, hintEvents, originUrl,
                                localPath, hintCallback));
            }
        }
    }

    /**
     * Returns null for a null probe or a count of zero or less. Any Throwable is swallowed. If one
     * occurs after the parent object exists, that object is returned without sub_request_stat.
     */
    public static JSONObject buildProbeStatJson(ProbeInfo2 probe) {
        JSONObject map = null;
        if (probe != null) {
            try {
                if (probe.getCount() > 0) {
                    map = buildSingleStatJson(probe, true);
                    HashMap<String, ProbeInfo2> children = probe.getChildren();
                    // Each child is written under its own map key inside sub_request_stat, using
                    // the child layout (parent=false).
                    if (children != null && !children.isEmpty()) {
                        JSONObject subMap = new JSONObject();
                        for (Map.Entry<String, ProbeInfo2> entry : children.entrySet()) {
                            subMap.put(entry.getKey(), buildSingleStatJson(entry.getValue(), false));
                        }
                        map.put("sub_request_stat", subMap);
                    }
                }
            } catch (Throwable t) {
                // ignore
            }
        }
        return map;
    }

    /**
     * Serializes a single {@link ProbeInfo2} to a JSONObject.
     * Used by {@link #buildProbeStatJson} and {@link #reportSaveToStat}.
     *
     * @param probe    the probe entry to serialize
     * @param parent   true for the parent entry (includes segment total and gap timings);
     *                 false for sub-request entries
     */
    private static JSONObject buildSingleStatJson(ProbeInfo2 probe, boolean parent) {
        JSONObject map = new JSONObject();
        try {
            // Output keys are paired with these getters exactly as written. Changing a pairing
            // changes what the stat report carries under each key.
            map.put("network_type", probe.getSourceUrl());
            map.put("probe_times", probe.getCount());
            map.put("http_code", probe.getTags());
            map.put("unet_code", probe.getHashes());
            map.put("all_header_field", probe.getDetectHash());
            map.put("http_body_prefix", probe.getPlayableFormat());
            map.put("dst_host_port", probe.getTitle());
            map.put("content_length", probe.getDuration());
            // Parent entries get ts_total only when the width is positive, plus both gap timings.
            // Child entries get exactly one of tag_line, when the detail is non-empty, or ts_no.
            if (parent) {
                if (probe.getWidth() > 0) {
                    map.put("ts_total", probe.getWidth());
                }
                map.put("created_gap_ms", probe.getElapsedTime());
                map.put("finished_gap_ms", probe.getElapsedSinceEnd());
            } else if (StringUtils2.isNotEmpty(probe.getDetail())) {
                map.put("tag_line", probe.getDetail());
            } else {
                map.put("ts_no", probe.getHeight());
            }
        } catch (Throwable t) {
            // ignore
        }
        return map;
    }

    /**
     * Returns the cached {@link PredictState} for the given pair, creating it if absent.
     */
    private PredictState getEntry(String path, String url) {
        // Lookup and creation happen under the map's lock, so concurrent callers for the same key
        // receive one shared PredictState instance.
        synchronized (entryByKey) {
            ResourceKey key = new ResourceKey(path, url);
            PredictState target = entryByKey.get(key);
            if (target == null) {
                target = new PredictState();
                entryByKey.put(key, target);
            }
            return target;
        }
    }

    /**
     * Returns the cached {@link ResourceRecord} for the given URL, creating it if absent.
     */
    private ResourceRecord getInfo(String url) {
        // HashMap accepts a null key, so all callers passing a null URL share one record. As with
        // getEntry, creation under the lock gives every caller the same instance.
        synchronized (resourceInfoByUrl) {
            ResourceRecord target = resourceInfoByUrl.get(url);
            if (target == null) {
                target = new ResourceRecord();
                resourceInfoByUrl.put(url, target);
            }
            return target;
        }
    }

    /**
     * Adds probe stats of the resource to a save-to stat event.
     * <p>
     * If the probe of the resource has finished:
     * <ul>
     *   <li>for an Apollo source, puts "apollo_proactive_detect_info"
     *       into the summary;</li>
     *   <li>otherwise builds the probe stat tree (parent + children)
     *       and puts it as "probe_network_stat".</li>
     * </ul>
     * Then starts a probe for the resource with entry "save_after".
     */
    public void reportSaveToStat(final String filePath,
                                 final String url,
                                 final String referer,
                                 @NonNull final JSONObject stat,
                                 @NonNull final JSONObject summary) {
        // The whole body is guarded. A failure at any step, including startProbe, is silently
        // dropped and may leave stat or summary partly filled.
        try {
            ResourceRecord record = getInfo(filePath);
            ProbeInfo2 probeInfo = record.getProbeInfo();
            // The save-begin stat is reported even when the record has no probe yet (probeInfo
            // null).
            VideoProbeStats.reportSaveBegin(probeInfo);
            // Only a finished probe contributes. An unfinished or missing one adds nothing to the
            // two JSON objects.
            if (probeInfo != null && probeInfo.isFinished()) {
                if (probeInfo.isApolloSource()) {
                    summary.put("apollo_proactive_detect_info",
                            probeInfo.getProactiveDetectInfo());
                } else {
                    // parent
                    JSONObject probeMap = buildSingleStatJson(probeInfo, true);
                    // child
                    HashMap<String, ProbeInfo2> children = probeInfo.getChildren();
                    if (children != null && !children.isEmpty()) {
                        JSONObject subMap = new JSONObject();
                        for (Map.Entry<String, ProbeInfo2> entry : children.entrySet()) {
                            subMap.put(entry.getKey(), buildSingleStatJson(entry.getValue(), false));
                        }
                        probeMap.put("sub_request_stat", subMap);
                    }
                    stat.put("probe_network_stat", probeMap);
                }
                // ab_tag and the parse detect report are added for both Apollo and non-Apollo
                // sources.
                stat.put("ab_tag", VideoProbeManager.getInstance().getApolloVersionTag());
                VideoProbeStats.reportDetectReport(probeInfo, "parse");
            }
            // A new probe is started after every save-to, whether or not a finished probe existed.
            VideoProbeManager.getInstance().startProbe(
                    filePath, url, referer, "save_to", true, "save_after", null);
        } catch (Throwable t) {
            // ignore error
        }
    }

    public void reportSaveToFail(String path) {
        // Without offline reporting enabled, the record keeps its current probe untouched.
        if (!VideoProbeManager.getInstance().isOfflineReportEnabled()) {
            return;
        }
        ResourceRecord record = getInfo(path);
        // The record's probe is replaced by a new one marked save_to_fail. It carries over only
        // the mime type and download hash of the previous probe.
        ProbeInfo2 probe = new ProbeInfo2();
        probe.setApolloInfo(path);
        ProbeInfo2 old = record.getProbeInfo();
        if (old != null) {
            probe.setMimeType(old.getMimeType());
            probe.setDownloadHash(old.getDownloadHash());
        }
        probe.setNetworkStat("save_to_fail");
        // Marking it ready lets uploadPatchInfo get past its readiness guard for this probe even
        // when offline reporting is later off.
        probe.setProbeReady(true);
        probe.setProbeSource("fail_after");
        record.setProbeInfo(probe);
        VideoProbeManager.getInstance().detect(probe);
    }

    /**
     * Returns the target of the predict state for the given pair.
     */
    public String getEntryTag(String path, String url) {
        // getEntry creates the state when absent, so this never throws for an unseen pair. It may
        // return whatever target a new PredictState holds.
        return getEntry(path, url).getTarget();
    }

    /**
     * Returns the full {@link ResourceRecord} for a given resource path.
     * <br>May be used to inspect playability, hashes, and probe state.
     */
    public ResourceRecord getResourceInfo(String path) {
        return getInfo(path);
    }

    /**
     * Never returns null. An empty id, or a record with no probe, yields a fresh ProbeInfo2 that
     * is not stored. An empty id also creates no record.
     */
    public ProbeInfo2 getProbeState(String dfsId) {
        ProbeInfo2 playState = null;
        if (!TextUtils.isEmpty(dfsId)) {
            playState = getInfo(dfsId).getProbeInfo();
        }
        if (playState == null) {
            playState = new ProbeInfo2();
        }
        return playState;
    }

    public void applyDownloadInfo(Bundle args) {
        String sourceUrl = args.getString("url");
        args.getString("referer");
        // A bundle without "url" gives null from getString, so the bundle is left unchanged.
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        ResourceRecord record = getInfo(sourceUrl);
        ZenleViaDefines.ResourceInfo fileInfo = record.getResourceInfo();
        if (fileInfo == null) {
            return;
        }
        // Each string field is copied only when non-empty, so existing bundle values under those
        // keys are not overwritten with blanks.
        if (!TextUtils.isEmpty(fileInfo.getDownloadHash())) {
            args.putString("download_hash", fileInfo.getDownloadHash());
        }
        // download_hash_conditions needs both a value and the remote switch set exactly to "1".
        if (!TextUtils.isEmpty(fileInfo.getHashConditions())
                && "1".equals(PelreTo
                .getParam("cloud_upload_download_hash_conditions_switch", "1"))) {
            args.putString("download_hash_conditions", fileInfo.getHashConditions());
        }
        if (!TextUtils.isEmpty(fileInfo.getDownloadHashV2())) {
            args.putString("download_hash_v2", fileInfo.getDownloadHashV2());
        }
        if (!TextUtils.isEmpty(fileInfo.getPlayableFormat())) {
            args.putString("playable_format", fileInfo.getPlayableFormat());
        }
        // Key names cross over here: the content type goes to download_type and the extra tag to
        // content_type. For example, a probed resource filled by uploadPatchInfo yields
        // download_type "M3U8" and content_type "application/vnd.apple.mpegurl".
        if (!TextUtils.isEmpty(fileInfo.getContentType())) {
            args.putString("download_type", fileInfo.getContentType());
        }
        if (!TextUtils.isEmpty(fileInfo.getExtraTag())) {
            args.putString("content_type", fileInfo.getExtraTag());
        }
        // Size and playable code are copied only when positive. Duration, width and height are
        // copied when zero or more, so a value of 0 is still sent.
        if (fileInfo.getTotalBytes() > 0) {
            args.putLong("file_size", fileInfo.getTotalBytes());
        }
        if (fileInfo.getPlayableCode() > 0) {
            args.putInt("hash_v2_empty_r", fileInfo.getPlayableCode());
        }
        if (fileInfo.getDuration() >= 0) {
            args.putLong("duration", fileInfo.getDuration());
        }
        if (fileInfo.getWidth() >= 0) {
            args.putInt("width", fileInfo.getWidth());
        }
        if (fileInfo.getHeight() >= 0) {
            args.putInt("height", fileInfo.getHeight());
        }
    }

    /**
     * Keeps the resource hint and video knowledge of a save-to request for the resource, so later
     * computations on the same video and page can compare against it.
     */
    public void recordResourceHint(String url, String referer, String pageUrl, JSONObject resourceHint, JSONObject videoKnowledge) {
        // An empty video URL stores nothing; an empty or null pageUrl is still a valid part of the
        // key.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // org.json's put removes the name when the value is null, so a missing hint or video
        // knowledge is simply absent from the stored record.
        JSONObject record = new JSONObject();
        try {
            record.put("referer", referer == null ? "" : referer);
            record.put("resource_hint", resourceHint);
            record.put("video_knowledge", videoKnowledge);
        } catch (Exception e) {
            return;
        }
        synchronized (resourceHintByKey) {
            // A later call for the same url and pageUrl replaces the earlier record.
            resourceHintByKey.put(new ResourceKey(url, pageUrl), record);
        }
    }

    /**
     * The hint recorded for this video and page by recordResourceHint, as a JSON string; null when
     * none was recorded.
     */
    public String getEdgeCmpParams(String videoUrl, String pageUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        JSONObject record;
        synchronized (resourceHintByKey) {
            // The key is built in the same (video URL, page URL) order that recordResourceHint
            // uses, so both methods must keep that order.
            record = resourceHintByKey.get(new ResourceKey(videoUrl, pageUrl));
        }
        return record == null ? null : record.toString();
    }

    /**
     * An empty path answers RESOURCE_UNKNOWN without creating a record. Otherwise the value is
     * whatever setPlayable last stored, or the record's initial value.
     */
    public ResourcePlayable getPlayable(String path) {
        ResourcePlayable result = ResourcePlayable.RESOURCE_UNKNOWN;
        if (!TextUtils.isEmpty(path)) {
            ResourceRecord info = getInfo(path);
            result = info.getPlayable();
        }
        return result;
    }

    /**
     * Posts the pending hint of the resource to the hint handler, if there is one.
     *
     * @return true if a hint was posted, false otherwise
     */
    public boolean applyHint(String filePath) {
        // The record's extra is not cleared after posting, so calling this again posts the same
        // hint again.
        ResourceRecord record = getInfo(filePath);
        boolean hintApplied = false;
        Object hintInfo = record.getExtra();
        if (hintInfo != null) {
            hintHandler.postHintTask(hintInfo);
            hintApplied = true;
        }
        return hintApplied;
    }

    public void predictResource(VideoViewAdapter videoAdapter,
                                PlayerCallBackData info,
                                String originUrl,
                                ResultCallback callback) {
        // Every early exit answers with null when a callback is given, so the caller always hears
        // back once.
        if (videoAdapter == null || info == null) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        // The display title is the cache key for both the record and the predict state. An empty
        // title ends the call.
        String filepath = info.getDisplayTitle();
        String url = info.getVideoUrlOrDefault();
        String referer = info.getReferenceUrl();
        int videoType = info.getVideoType();
        int videoIndex = info.getVideoIndex();
        int durationSec = info.getDurationSec();
        if (TextUtils.isEmpty(filepath)) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        if (!"1".equals(PelreTo.getParam(
                "cloud_drive_predict_web_video", "1"))) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        PredictState predictEntry = getEntry(filepath, referer);
        // A cached playable state answers at once. The flags are copied into info, and the
        // callback receives a copy so the caller cannot change the shared state. A state that is
        // not playable is predicted again.
        if (predictEntry.isPlayable()) {
            info.getFlags().playable = predictEntry.isPlayable();
            info.getFlags().succeed = predictEntry.isSucceed();
            if (callback != null) {
                callback.onResult(new PredictState(predictEntry));
            }
            return;
        }
        // runPredictTask fills the cache key from the player and posts the actual predict, so this
        // first post only moves that setup off the calling thread.
        ThreadManager.post(1, () ->
                runPredictTask(this, filepath, videoAdapter, url, referer,
                        predictEntry, info, callback, videoType, videoIndex, durationSec, originUrl));
    }

    public void uploadHlsAtSaveTo(String path,
                                  final String indexHash,
                                  final String url,
                                  String referer,
                                  String downloadPath,
                                  int requestKey,
                                  String pageUrl,
                                  String detail) {
        // Only an exact "0" disables this path; a missing parameter defaults to "1".
        if ("0".equals(PelreTo.getParam(
                "cloud_drive_enable_hls_upload_at_saveto", "1"))) {
            return;
        }
        // Both the record and the predict state are keyed on the indexHash argument, paired with
        // url for the state.
        ResourceRecord record = getInfo(indexHash);
        ResourceInfo uploadInfo = record.getResourceInfo();
        if (uploadInfo == null) {
            uploadInfo = new ResourceInfo();
        }
        PredictState uploadEntry = getEntry(indexHash, url);
        // An already finished state sends only a stat tagged parse / err_already_patch_success,
        // with requestKey as parse_mode.
        if (uploadEntry.isFinished()) {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", indexHash == null ? "" : indexHash);
            statMap.put("task_id", path == null ? "" : path);
            statMap.put("referer", url == null ? "" : url);
            statMap.put("hls_index_required", pageUrl == null ? "" : pageUrl);
            statMap.put("download_id", downloadPath == null ? "" : downloadPath);
            statMap.put("upload_entry", "parse");
            statMap.put("parse_mode", String.valueOf(requestKey));
            statMap.put("retry_err", "err_already_patch_success");
            ZenvaDexStat.uploadStat(statMap);
        } else {
            // The listener holds the shared state, so a result recorded by it is seen by the next
            // isFinished check on this key.
            PatchResultStatListener statListener = new PatchResultStatListener(uploadEntry);
            String localPath = record.getKey();
            ThreadManager.post(1,
                    new ParsePatchRunnable(path, indexHash, url, referer, downloadPath,
                            pageUrl, requestKey, detail, statListener, localPath, uploadInfo));
        }
    }

    public void uploadHlsAtRmbNotify(final String url) {
        if ("0".equals(PelreTo.getParam(
                "cloud_drive_enable_hls_upload_at_rmb_notify", "1"))) {
            return;
        }
        // The finished flag is sticky: isSucc || old value. Example: a failure gives patch_result
        // false, a success then gives true, and a later failure still gives true. patch_count is
        // whatever incrementCounter returns on each callback.
        ZenleViaPatchHandler.PatchCallback callback = (vURL, vReferer, isSucc, statMap) -> {
            if (!TextUtils.isEmpty(vURL)) {
                PredictState predictEntry = getEntry(vURL, vReferer);
                predictEntry.setFinished(isSucc || predictEntry.isFinished());
                statMap.put("patch_count", String.valueOf(predictEntry.incrementCounter()));
                statMap.put("patch_result", String.valueOf(predictEntry.isFinished()));
            }
            // With an empty vURL the stat is still uploaded, only without patch_count and
            // patch_result.
            ZenvaDexStat.uploadStat(statMap);
        };
        ThreadManager.post(1, new PatchStartRunnable(url, callback));
    }

    public void uploadHlsAtUserRetry(String path,
                                     final String indexHash,
                                     final String url,
                                     String referer,
                                     String downloadPath,
                                     String requestKey) {
        if ("0".equals(PelreTo.getParam(
                "cloud_drive_enable_hls_upload_at_user_retry", "1"))) {
            return;
        }
        ResourceRecord record = getInfo(indexHash);
        PredictState uploadEntry = getEntry(indexHash, url);
        if (uploadEntry.isFinished()) {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", indexHash == null ? "" : indexHash);
            statMap.put("task_id", path == null ? "" : path);
            statMap.put("referer", url == null ? "" : url);
            // The retry path always reports hls_index_required as "1". Unlike the save-to path, no
            // localPath is given to its runnable.
            statMap.put("hls_index_required", "1");
            statMap.put("download_id", downloadPath == null ? "" : downloadPath);
            statMap.put("upload_entry", "retry");
            statMap.put("parse_mode", String.valueOf(requestKey));
            statMap.put("retry_err", "err_already_patch_success");
            ZenvaDexStat.uploadStat(statMap);
        } else {
            ResourceInfo uploadInfo = record.getResourceInfo();
            if (uploadInfo == null) {
                uploadInfo = new ResourceInfo();
            }
            PatchDefaultStatListener listener = new PatchDefaultStatListener(uploadEntry);
            ThreadManager.post(1,
                    new RetryPatchRunnable(path, indexHash, url, referer,
                            downloadPath, requestKey, listener, uploadInfo));
        }
    }

    public void uploadPatchInfo(ProbeInfo2 probe) {
        // The probe's Apollo info holds the resource path (reportSaveToFail sets it that way). The
        // record is created before the guard below, even when the method then returns.
        final String filepath = probe.getApolloInfo();
        ResourceRecord record = getInfo(filepath);
        // Proceeds when the probe is ready or offline reporting is on; it stops only when both are
        // false.
        if (!probe.isProbeReady() && !VideoProbeManager.getInstance().isOfflineReportEnabled()) {
            return;
        }
        final SaveTaskInfo info = SaveToPoller.getInstance().getTask(filepath);
        // taskId is empty when the save-to poller has no task for this path.
        final String taskId = info != null ? info.taskId : "";
        final String mimeType = probe.getMimeType();
        final String downloadHash = probe.getDownloadHash();
        final String requestKey = String.valueOf(4);
        final String taskPath = probe.getProbeSource();
        // The same millisecond timestamp is sent as X-U-VCODE and signed for X-U-SIGN-WG, so both
        // headers must be built from this one value.
        final String lastChanel = String.valueOf(System.currentTimeMillis());
        final String pushUrl = CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getResourcePatchUrl());
        ResourceInfo uploadInfo = record.getResourceInfo();
        if (uploadInfo == null) {
            uploadInfo = new ResourceInfo();
        }
        // These reads go through the shared instance; they see this object's caches only when this
        // method runs on getInstance().
        String playable = String.valueOf(
                getInstance().getPlayable(filepath).getValue());
        ProbeInfo2 state = getInstance().getProbeState(filepath);
        // An empty content type is filled from the probe: a probed resource gives M3U8 with the
        // HLS MIME type, otherwise WEB with video/mp4. When the record already holds its
        // ResourceInfo, this change stays on the record and later shows up in applyDownloadInfo.
        if (TextUtils.isEmpty(uploadInfo.getContentType())) {
            uploadInfo.setContentType(state.isProbed() ? "M3U8" : "WEB");
            uploadInfo.setExtraTag(state.isProbed()
                    ? "application/vnd.apple.mpegurl" : "video/mp4");
        }
        JSONObject param = ZenleViaDefines.buildResourceJson(filepath,
                mimeType, downloadHash, requestKey, taskId, taskPath, false, playable, uploadInfo, state);
        // A null payload from buildResourceJson means nothing is sent and no detect report is
        // made.
        if (param == null) {
            return;
        }
        // Finished state and detect info are captured before the request, so the upload callback
        // sees the values from send time.
        boolean isFinished = state.isFinished();
        String frs = uploadInfo.getApolloDetectInfo();
        if (isFinished) {
            VideoProbeStats.reportDetectReport(state, "resource_patch");
        }
        // The JSON body is encrypted by CloudDriveHelper before posting. The result goes to
        // PatchUploadCallback with the captured finished flag, state and detect info.
        Http.post(pushUrl,
                        CloudDriveHelper.encryptBody(param.toString().getBytes()))
                .contentType("application/json")
                .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                .addHeader("X-U-Content-Encoding", "wg")
                .addHeader("X-U-VCODE", lastChanel)
                .addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(lastChanel))
                .enqueue(new PatchUploadCallback(this, isFinished, state, frs));
    }

    public void setPlayable(String dfsId, int pathType, boolean hashType) {
        if (!TextUtils.isEmpty(dfsId)) {
            ResourceRecord fileInfo = getInfo(dfsId);
            // Playable only when pathType is positive and hashType is true. For example, (1, true)
            // gives PLAYABLE, while (0, true) or (2, false) give NOT_PLAYABLE. An empty id changes
            // nothing, and nothing here sets the value back to UNKNOWN.
            boolean playable = (pathType > 0) && hashType;
            fileInfo.setPlayable(playable
                    ? ResourcePlayable.RESOURCE_PLAYABLE
                    : ResourcePlayable.RESOURCE_NOT_PLAYABLE);
        }
    }
}
