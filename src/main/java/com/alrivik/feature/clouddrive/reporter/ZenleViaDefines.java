package com.alrivik.feature.clouddrive.reporter;

import android.text.TextUtils;
import android.util.Log;

import com.MelvaLor.Apollo.ApolloSDK;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeManager;
import com.alrivik.feature.video.player.FunctionSwitch;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ZenleViaDefines {

    /**
     * Builds the report body for one resource. Returns null instead of throwing when any step
     * fails, including when hash conditions are not valid JSON text, so callers must check for
     * null.
     */
    public static JSONObject buildResourceJson(String videoUrl, String videoReferer, String pageUrl, String parseMode, String downloadId, String entry, boolean isPatchRequest, String playableState, ResourceInfo resourceInfo, ProbeInfo2 probeInfo) {
        try {
            JSONObject json = new JSONObject();
            boolean isDownload = false;
            // With no resourceInfo the body has no resource_hint, and isDownload stays false,
            // which selects payload type 1 or 100 below.
            if (resourceInfo != null) {
                JSONObject hint = new JSONObject();
                hint.put("res_hint_ver", "alrivik-android:1.1");
                hint.put("is_playable", playableState);
                hint.put("playable_format", resourceInfo.getPlayableFormat());
                hint.put("download_type", resourceInfo.getContentType());
                // download_type and content_type both carry the content type value.
                hint.put("content_type", resourceInfo.getContentType());
                hint.put("file_size", resourceInfo.getFileSize());
                // A non-empty download hash is what marks the resource as a download and changes
                // the payload type below.
                if (!TextUtils.isEmpty(resourceInfo.getDownloadHash())) {
                    hint.put("download_hash", resourceInfo.getDownloadHash());
                    isDownload = true;
                }
                if (!TextUtils.isEmpty(resourceInfo.getHashConditions())) {
                    // Hash conditions are parsed from a JSON string; malformed text throws and
                    // makes the whole method return null.
                    hint.put("download_hash_conditions", new JSONObject(resourceInfo.getHashConditions()));
                }
                // 附加的hash
                JSONObject addition_hash_stat = new JSONObject();
                if (!TextUtils.isEmpty(resourceInfo.getDownloadHashV2())) {
                    addition_hash_stat.put("download_hash_v2", resourceInfo.getDownloadHashV2());
                }
                // addition_hash_stat is always present, and is empty when there is no v2 hash.
                hint.put("addition_hash_stat", addition_hash_stat);
                json.put("resource_hint", hint);

                // 视频特征
                JSONObject kr = new JSONObject();
                kr.put("duration", resourceInfo.getDuration());
                kr.put("width", resourceInfo.getWidth());
                kr.put("height", resourceInfo.getHeight());
                if (!TextUtils.isEmpty(resourceInfo.getApolloDetectInfo())) {
                    kr.put("apollo_detect_info", resourceInfo.getApolloDetectInfo());
                }
                // kr is attached before the probe branch adds to it; JSONObject keeps the
                // reference, so later puts on kr still show up in the hint.
                hint.put("video_knowledge", kr);
                // Probe data is only reported once at least one probe has been counted.
                // Apollo-sourced probes go into video_knowledge, and all others go in as a network
                // stat on the hint.
                if (probeInfo != null && probeInfo.getCount() > 0) {
                    if (probeInfo.isApolloSource()) {
                        kr.put("apollo_proactive_detect_info", probeInfo.getProactiveDetectInfo());
                    } else {
                        hint.put("probe_network_stat", ZenleViaManager.buildProbeStatJson(probeInfo));
                    }
                }
                hint.put("ab_tag", VideoProbeManager.getInstance().getApolloVersionTag());
            }
            json.put("parse_mode", parseMode);
            json.put("url", videoUrl);
            // When the switch says to split, the page URL gets its own field; otherwise it is
            // written as referer.
            boolean shouldSplitReferer = FunctionSwitch.shouldFixReferer(pageUrl, videoUrl);
            if (shouldSplitReferer) {
                json.put("referer", videoReferer);
                json.put("page_url", pageUrl);
            } else {
                json.put("referer", pageUrl);
            }
            // Payload types: patch with hash is 3, patch without hash is 1, full with hash is 2,
            // full without hash is 100.
            int payloadType = 1;
            if (isPatchRequest && isDownload) {
                payloadType = 3;
            } else if (!isPatchRequest) {
                payloadType = isDownload ? 2 : 100;
            }
            json.put("payload_type", payloadType);
            json.put("download_id", downloadId);
            json.put("entry", entry);
            return json;
        } catch (Throwable th) {
            Log.e("", "tryUploadM3u8WithTaskId: assemble json param!", th);
            return null;
        }
    }

    /**
     * Mutable state of one probe run, with child runs keyed by string. Times use ApolloSDK
     * milliseconds.
     */
    public static class ProbeInfo2 {
        // 0 初始，2 已结束
        private int status = 0;
        private long duration = -1L;
        private boolean probed = false;
        private boolean networkProbed = false;
        private boolean probeReady = false;
        private boolean sniffed = false;
        private Map<String, String> headers;
        private String detectSourceDefault = "unknown";
        private String mimeType;
        private String title;
        private String downloadHash;
        private String detectHash;
        private String proactiveDetectInfo;
        private String apolloInfo;
        private String networkStat;
        private String sourceUrl;
        private int count;
        private long startTime;
        private long endTime;
        private String hashes;
        private int width;
        private int height;
        private String probeSource;
        private String detail;
        private String playableFormat;
        private String tags;
        private final HashMap<String, ProbeInfo2> children = new HashMap<>();

        /**
         * This is only meaningful after setStartTime; with the default start time of 0 it returns
         * the raw clock value.
         */
        public long getElapsedTime() {
            return ApolloSDK.getApolloTimeMs() - startTime;
        }

        public boolean isFinished() {
            return status == 2;
        }

        public boolean isProbed() {
            return probed;
        }

        public boolean isProbeReady() {
            return probeReady;
        }

        public boolean isSniffed() {
            return sniffed;
        }

        public void setDetectHash(String result) {
            detectHash = result;
        }

        public void setProactiveDetectInfo(String proactiveDetectInfo) {
            this.proactiveDetectInfo = proactiveDetectInfo;
        }

        public String getProactiveDetectInfo() {
            return proactiveDetectInfo;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setDetectSource(String value) {
            detectSourceDefault = value;
        }

        public void setStatus(int value) {
            status = value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setProbeSource(String resultProbeSource) {
            this.probeSource = resultProbeSource;
        }

        public void setNetworkStat(String networkStat) {
            this.networkStat = networkStat;
        }

        public void setNetworkProbed(boolean networkProbed) {
            this.networkProbed = networkProbed;
        }

        public void setPlayableFormat(String playableFormat) {
            this.playableFormat = playableFormat;
        }

        public String getPlayableFormat() {
            return playableFormat;
        }

        /**
         * Joins tags with commas. A null tag, or an empty current list, replaces the list instead
         * of appending. For example, appending "a" then "b" gives "a,b", but appending null
         * afterwards clears it to null.
         */
        public void appendTags(String tag) {
            if (tag == null || TextUtils.isEmpty(tags)) {
                tags = tag;
            } else {
                tags = tags + "," + tag;
            }
        }

        public String getTags() {
            return tags;
        }

        public void setProbed(boolean value) {
            probed = value;
        }

        public void setSourceUrl(String url) {
            sourceUrl = url;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public void setDownloadHash(String downloadHash) {
            this.downloadHash = downloadHash;
        }

        /**
         * Setting the end time also marks the run finished.
         */
        public void setEndTime(long endTime) {
            this.endTime = endTime;
            status = 2;
        }

        public long getElapsedSinceEnd() {
            return ApolloSDK.getApolloTimeMs() - endTime;
        }

        public String getDownloadHash() {
            return downloadHash;
        }

        /**
         * This is only valid once both start and end times are set; otherwise the result can be
         * negative or the raw start time.
         */
        public long getCostTime() {
            return endTime - startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        /**
         * Adds to the running total rather than replacing it. buildResourceJson only reports probe
         * data while this total is above 0.
         */
        public void addCount(int count) {
            this.count += count;
        }

        public int getCount() {
            return count;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setProbeReady(boolean probeReady) {
            this.probeReady = probeReady;
        }

        public void setSniffed(boolean sniffed) {
            this.sniffed = sniffed;
        }

        /**
         * Returns the live map, not a copy, so callers' changes affect this object.
         */
        public HashMap<String, ProbeInfo2> getChildren() {
            return children;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getDetail() {
            return detail;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void addChild(String key, ProbeInfo2 child) {
            children.put(key, child);
        }

        public int getHeight() {
            return height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        /**
         * Same joining rule as appendTags: a null path or empty list replaces the value instead of
         * appending.
         */
        public void appendHashes(String path) {
            if (path == null || TextUtils.isEmpty(hashes)) {
                hashes = path;
            } else {
                hashes = hashes + "," + path;
            }
        }

        public String getHashes() {
            return hashes;
        }

        public void setHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public int getStatus() {
            return status;
        }

        public String getDetectSource() {
            return detectSourceDefault;
        }

        public String getProbeSource() {
            return probeSource;
        }

        public String getNetworkStat() {
            return networkStat;
        }

        public long getDuration() {
            return duration;
        }

        public String getTitle() {
            return title;
        }

        public String getApolloInfo() {
            return apolloInfo;
        }

        public void setApolloInfo(String apolloInfo) {
            this.apolloInfo = apolloInfo;
        }

        public boolean isNetworkProbed() {
            return networkProbed;
        }

        public boolean isApolloSource() {
            // Compared exactly and case-sensitively. The default "unknown" is not an apollo
            // source.
            return "apollo".equals(detectSourceDefault);
        }

        public String getDetectHash() {
            return detectHash;
        }
    }

    /**
     * Resource facts reported in resource_hint and video_knowledge. A value of -1 for sizes and
     * duration means unknown.
     */
    public static class ResourceInfo {
        private String contentType;
        private int playableCode = -1;
        private String playableFormat;
        // 文件大小
        private int fileSize = -1;
        // 资源的hash
        private String downloadHash;
        private String hashConditions;
        // 附加 hash信息
        private String downloadHashV2;
        // 资源的尺寸
        private int width;
        private int height;
        // 时长
        private long duration = -1;
        private long totalBytes = -1L;
        private String extraTag;
        private String apolloDetectInfo;

        public String getApolloDetectInfo() {
            return apolloDetectInfo;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public String getExtraTag() {
            return extraTag;
        }

        public String getDownloadHash() {
            return downloadHash;
        }

        public String getHashConditions() {
            return hashConditions;
        }

        public String getDownloadHashV2() {
            return downloadHashV2;
        }

        public int getPlayableCode() {
            return playableCode;
        }

        public String getContentType() {
            return contentType;
        }

        public long getDuration() {
            return duration;
        }

        public String getPlayableFormat() {
            return playableFormat;
        }

        public int getHeight() {
            return height;
        }

        public int getFileSize() {
            return fileSize;
        }

        public int getWidth() {
            return width;
        }

        public void setApolloDetectInfo(String apolloDetectInfo) {
            this.apolloDetectInfo = apolloDetectInfo;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public void setExtraTag(String extraTag) {
            this.extraTag = extraTag;
        }

        public void setDownloadHash(String downloadHash) {
            this.downloadHash = downloadHash;
        }

        public void setHashConditions(String hashConditions) {
            this.hashConditions = hashConditions;
        }

        public void setDownloadHashV2(String downloadHashV2) {
            this.downloadHashV2 = downloadHashV2;
        }

        public void setPlayableCode(int playableCode) {
            this.playableCode = playableCode;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setPlayableFormat(String playableFormat) {
            this.playableFormat = playableFormat;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setFileSize(int fileSize) {
            this.fileSize = fileSize;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * The numeric value is kept separate from the ordinal, so reordering constants must not change
     * getValue.
     */
    public enum ResourcePlayable {
        RESOURCE_UNKNOWN(0),
        RESOURCE_PLAYABLE(1),
        RESOURCE_NOT_PLAYABLE(2);

        private int mValue;

        ResourcePlayable(int mValue) {
            this.mValue = mValue;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Outcome of one playability prediction. The copy constructor is used to hand callbacks a
     * snapshot.
     */
    public static class PredictState {
        private boolean playable;
        private boolean succeed;
        private String target;
        private AtomicInteger counter = new AtomicInteger(0);
        private AtomicBoolean finished = new AtomicBoolean(false);

        public PredictState() {

        }

        /**
         * The copy omits succeed, so snapshots always report succeed as false. counter and
         * finished get fresh atomics, so later changes to the source do not leak into the copy.
         */
        public PredictState(PredictState source) {
            playable = source.playable;
            target = source.target;
            counter = new AtomicInteger(source.counter.get());
            finished = new AtomicBoolean(source.finished.get());
        }

        public String getTarget() {
            return target;
        }

        public int incrementCounter() {
            return counter.incrementAndGet();
        }

        /**
         * This hook and the two below do nothing here and are overridable.
         */
        public void onInfo(String info) {
        }

        public boolean isPlayable() {
            return playable;
        }

        public void onFlagChanged(boolean flag) {
        }

        public void onMessage(String message) {
        }

        public boolean isSucceed() {
            return succeed;
        }

        public boolean isFinished() {
            return finished.get();
        }

        public void setPlayable(boolean playable) {
            this.playable = playable;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }

        public void setFinished(boolean finished) {
            this.finished.set(finished);
        }

        /**
         * Mutates this instance and returns it for chaining.
         */
        public PredictState withTarget(String target) {
            this.target = target;
            return this;
        }
    }

    public interface ResultCallback {
        void onResult(PredictState state);
    }

    public static class ResourceRecord {
        private ProbeInfo2 probeInfo;
        private ResourceInfo resourceInfo;
        private Object extra;
        private ResourcePlayable playable = ResourcePlayable.RESOURCE_UNKNOWN;
        private String key;

        public ProbeInfo2 getProbeInfo() {
            return probeInfo;
        }

        public ResourceInfo getResourceInfo() {
            return resourceInfo;
        }

        public Object getExtra() {
            return extra;
        }

        public ResourcePlayable getPlayable() {
            return playable;
        }

        public String getKey() {
            return key;
        }

        public void setProbeInfo(ProbeInfo2 probeInfo2) {
            this.probeInfo = probeInfo2;
        }

        public void setResourceInfo(ResourceInfo resourceInfo) {
            this.resourceInfo = resourceInfo;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setPlayable(ResourcePlayable playable) {
            this.playable = playable;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * Map key for a URL and referer pair. Null fields compare equal to each other, and equals and
     * hashCode use the same two fields.
     */
    public static class ResourceKey {
        private String url;
        private String referer;

        public ResourceKey(String url, String referer) {
            this.url = url;
            this.referer = referer;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares the exact class, so subclasses never equal a ResourceKey.
            if (o == null || ResourceKey.class != o.getClass()) return false;
            ResourceKey that = (ResourceKey) o;
            return Objects.equals(url, that.url) && Objects.equals(referer, that.referer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(url, referer);
        }
    }
}
