/*
 * Wraps two kinds of download task, DownloadTask2 and VideoCacheTask, behind one record type so
 * callers can ask about status, progress, sizes, cloud state and stats the same way for both. The
 * abstract base forwards every task getter to a delegate record, or returns a fixed default (-1,
 * null, false or an empty format) when there is no delegate. Both nested subclasses pass a null
 * delegate and override most getters to read their own task, so any getter a subclass leaves alone
 * yields the base default. Several getters are aliases built on others, so overriding the
 * underlying getter also changes the alias. View state (selected, paused, hidden, section start,
 * newly added) lives on the record itself and is never forwarded; cloud questions go to the
 * CloudDownloadManager or VideoCacheCloudManager singletons.
 */
package com.alrivik.feature.downloadpage.normaldownload.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.downloadpage.normaldownload.CloudDownloadManager;
import com.alrivik.feature.downloadpage.videocache.VideoCacheCloudManager;
import com.ucweb.common.util.network.URLUtil;

import app.download3.DownloadTask2;
import fileext.FileExtensionUtil;
import formatutil.DownloadFormatUtil;
import app.util5.StringUtils2;
import codec.UrlCodec;
import videotask.VideoCacheTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Declares no abstract methods, yet is abstract: records are only made through the static
 * factories, which return one of the two nested subclasses.
 */
public abstract class DownloadRecord {

    /**
     * Boxed flag that starts as FALSE, so the unboxing in isHidden never meets a null.
     */
    private Boolean hidden = Boolean.FALSE;

    /**
     * Caches the delegate's format; a blank value means not yet fetched, so a delegate that
     * returns a blank format is asked again on every call.
     */
    private String formatType = "";

    private boolean selected = false;

    /**
     * The nested subclasses pass null here, which switches every getter they do not override to
     * its default.
     */
    protected DownloadRecord(DownloadRecord target) {
        delegate = target;
    }

    // Record that all unoverridden getters forward to; null means defaults are returned
    private DownloadRecord delegate;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    private boolean paused;

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Defaults to true without a delegate, so NormalDownloadItem always reports a known size; only
     * VideoCacheItem overrides it.
     */
    public boolean isSizeKnown() {
        return delegate == null || delegate.isSizeKnown();
    }

    public boolean isInstantZenvaDex() {
        return delegate != null && delegate.isInstantZenvaDex();
    }

    public String getFilePath() {
        return delegate == null ? null : delegate.getFilePath();
    }

    public long getFinishTime() {
        return delegate == null ? -1 : delegate.getFinishTime();
    }

    @Override
    public boolean equals(Object o) {
        // Without a delegate a record equals only itself; both subclasses replace this with a
        // task-id comparison.
        return delegate == null ? this == o : delegate.equals(o);
    }

    public long getSpeed() {
        return delegate == null ? -1 : delegate.getSpeed();
    }

    public String getFormat() {
        // No delegate means an empty format and nothing is cached; subclasses override this
        // method, so the cache is bypassed for them.
        if (delegate == null) {
            return "";
        }
        if (StringUtils2.isBlank(formatType)) {
            formatType = delegate.getFormat();
        }
        return formatType;
    }

    public long getTaskId() {
        return delegate == null ? -1 : delegate.getTaskId();
    }

    @Override
    public int hashCode() {
        // Gives every delegate-less record the same hash, -1, which still agrees with the identity
        // equals above.
        return delegate == null ? -1 : delegate.hashCode();
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getUrl() {
        return delegate == null ? null : delegate.getUrl();
    }

    public String getOriginUrl() {
        return delegate == null ? null : delegate.getOriginUrl();
    }

    public float getProgress() {
        return delegate == null ? -1 : delegate.getProgress();
    }

    public long getDownloadedBytes() {
        return delegate == null ? -1 : delegate.getDownloadedBytes();
    }

    public long getTotalBytes() {
        return delegate == null ? -1 : delegate.getTotalBytes();
    }

    public boolean isLordeRa() {
        return delegate != null && delegate.isLordeRa();
    }

    public boolean isSuspended() {
        return delegate != null && delegate.isSuspended();
    }

    public boolean isQueued() {
        return delegate != null && delegate.isQueued();
    }

    public boolean isCompleting() {
        return delegate != null && delegate.isCompleting();
    }

    public boolean isRetryable() {
        return delegate != null && delegate.isRetryable();
    }

    public boolean isResumable() {
        return delegate != null && delegate.isResumable();
    }

    public boolean isConverting() {
        return delegate != null && delegate.isConverting();
    }

    public boolean isLordeRaEnabled() {
        return delegate != null && delegate.isLordeRaEnabled();
    }

    /**
     * Builds the stats parameters from the overridable getters, so a subclass's values flow in
     * through dynamic dispatch. HashMap accepts null values, so a null file name is stored as null
     * rather than an empty string.
     */
    public Map<String, String> buildStatsMap() {
        Map<String, String> params = new HashMap<>();
        String format = getFormat();
        params.put("format_type", format);
        // Prefixes the task id with the device utdid, e.g. utdid "abc" and task id 42 give
        // "abc-42"; a delegate-less record yields "abc--1".
        params.put("task_id", ScreenMetrics.deviceInfo.getUtdid() + "-" + getTaskId());
        params.put("file_name", getFileName());
        params.put("download_file_type", CloudDriveStats.getFileCategory(format));
        params.put("instant_zenvadex", isInstantZenvaDex() ? "true" : "false");
        params.put("download_mode", isLordeRa() ? "fast_download" : "normal");
        params.put("downloader", isApolloDownload() ? "apollo" : "quark_dm");

        String url = getUrl();
        String downloadUrl = getDownloadUrl();
        String host = URLUtil.getHost(url);
        String downHost = URLUtil.getHost(downloadUrl);
        // Null URLs or hosts become empty strings; the URLs are encoded with UrlCodec while the
        // hosts are stored as returned by URLUtil.getHost.
        params.put("down_url", downloadUrl == null ? "" : UrlCodec.encode(downloadUrl));
        params.put("down_host", downHost == null ? "" : downHost);
        params.put("url", url == null ? "" : UrlCodec.encode(url));
        params.put("host", host == null ? "" : host);

        // Added last, so any user parameter with the same key replaces a value set above.
        params.putAll(CloudDriveStats.createUserParams());
        return params;
    }

    /**
     * Returns the wrapped task only when the caller asks for exactly that task's class; any other
     * class, including a supertype, yields null.
     */
    public <T> T getRawTask(Class<T> taskClass) {
        return delegate == null ? null : delegate.getRawTask(taskClass);
    }

    public String getFileName() {
        return delegate == null ? null : delegate.getFileName();
    }

    public long getFileSize() {
        return delegate == null ? -1 : delegate.getFileSize();
    }

    public String getDownloadUrl() {
        return delegate == null ? null : delegate.getDownloadUrl();
    }

    public boolean isCacheable() {
        return delegate != null && delegate.isCacheable();
    }

    public boolean isApolloDownload() {
        return delegate != null && delegate.isApolloDownload();
    }

    public boolean isSucceeded() {
        return delegate != null && delegate.isSucceeded();
    }

    public boolean isWaiting() {
        return delegate != null && delegate.isWaiting();
    }

    public boolean isDownloading() {
        return delegate != null && delegate.isDownloading();
    }

    public boolean isFailed() {
        return delegate != null && delegate.isFailed();
    }

    private boolean sectionStart;

    private boolean newlyAdded;

    /** Whether this row opens a new date section of the list (gets the date header). */
    public boolean isSectionStart() {
        return sectionStart;
    }

    public void setSectionStart(boolean sectionStart) {
        this.sectionStart = sectionStart;
    }

    public boolean isNewlyAdded() {
        return newlyAdded;
    }

    public void setNewlyAdded(boolean newlyAdded) {
        this.newlyAdded = newlyAdded;
    }

    /**
     * Only VideoCacheItem overrides this to true; NormalDownloadItem keeps the false default.
     */
    public boolean isVideoCache() {
        return delegate != null && delegate.isVideoCache();
    }

    public long getCreateTime() {
        return delegate == null ? -1 : delegate.getCreateTime();
    }

    /** The download starts when the task is created. */
    public long getStartTime() {
        return getCreateTime();
    }

    public long getEndTime() {
        // For a VideoCacheItem this is 0 until the task has succeeded, because getFinishTime
        // returns 0 before then.
        return getFinishTime();
    }

    /** Second line of the task-complete banner: the file name. */
    public String getSubTitle() {
        return getFileName();
    }

    /**
     * The key the cloud managers keep the saved-to-cloud mark under: the task URL.
     */
    public String getUniqueKey() {
        return getUrl();
    }

    /** A cloud task is one downloaded through fast (cloud) download. */
    public boolean isCloudTask() {
        return isLordeRa();
    }

    /** The account that started a cloud task; null when not recorded. */
    public String getOwnerUid() {
        return delegate == null ? null : delegate.getOwnerUid();
    }

    /** Fast download is pointless once the file is here. */
    public boolean isFastDownIgnored() {
        return isSucceeded();
    }

    public boolean isSavedToCloud() {
        return delegate != null && delegate.isSavedToCloud();
    }

    /** Cloud saving can be offered for this record. */
    public boolean isZenvaDexEnabled() {
        return isCacheable();
    }

    /**
     * For ordinary tasks this asks CloudDownloadManager.isPending; for video cache tasks it asks
     * VideoCacheCloudManager.isQueued.
     */
    public boolean isCloudQueued() {
        return isQueued();
    }

    /**
     * True while the task is the cloud manager's current task (ordinary) or the manager reports it
     * completing (video cache).
     */
    public boolean isCloudUploading() {
        return isCompleting();
    }

    /** The cloud save failed and may be retried. */
    public boolean isZenvaDexFailed() {
        return isRetryable();
    }

    /** Same as buildStatsMap. */
    public Map<String, String> getStatParams() {
        return buildStatsMap();
    }

    /** Same as fromNormalTask (the names the presenter and the cloud download manager call). */
    public static DownloadRecord fromDownloadTask(DownloadTask2 task) {
        return fromNormalTask(task);
    }

    /**
     * Another entry point that builds the same NormalDownloadItem as fromNormalTask.
     */
    public static DownloadRecord ofDownloadTask(DownloadTask2 task) {
        return fromNormalTask(task);
    }

    public static DownloadRecord create(DownloadTask2 task) {
        return fromNormalTask(task);
    }

    /**
     * The only factory that produces a VideoCacheItem.
     */
    public static DownloadRecord fromVideoCacheTask(VideoCacheTask task) {
        return new VideoCacheItem(task);
    }

    public static DownloadRecord fromNormalTask(DownloadTask2 task) {
        return new NormalDownloadItem(task);
    }

    /**
     * Reads every value live from its DownloadTask2, so results change as the task progresses;
     * nothing is copied at construction.
     */
    public static class NormalDownloadItem extends DownloadRecord {

        private DownloadTask2 task;

        /**
         * A null delegate makes the base defaults apply to isSizeKnown and isVideoCache, which
         * this class does not override.
         */
        protected NormalDownloadItem(DownloadTask2 task) {
            super(null);
            this.task = task;
        }

        @Override
        public boolean isLordeRa() {
            // The only getter here that tolerates a null task; the rest call the task directly.
            return task != null && !TextUtils.isEmpty(task.getLordeRaId());
        }

        @Override
        public boolean isSuspended() {
            // Status codes -2 and -5 both count as suspended.
            return task.getStatus() == -2 || task.getStatus() == -5;
        }

        @Override
        public boolean isQueued() {
            return CloudDownloadManager.getInstance().isPending(task);
        }

        @Override
        public boolean isCompleting() {
            return CloudDownloadManager.getInstance().isCurrentTask(task);
        }

        @Override
        public boolean isRetryable() {
            return CloudDownloadManager.getInstance().isPending(task);
        }

        @Override
        public boolean isResumable() {
            return task.isResumable();
        }

        @Override
        public boolean isConverting() {
            return false;
        }

        @Override
        public long getCreateTime() {
            return task.getCreateTime();
        }

        @Override
        public String getOwnerUid() {
            // Returns null when the extra is missing or holds a non-String value.
            Object uid = task.getExtra("owner_uid");
            return uid instanceof String ? (String) uid : null;
        }

        @Override
        public boolean isSavedToCloud() {
            return CloudDownloadManager.getInstance().isSavedToCloud(task);
        }

        @Override
        public boolean isLordeRaEnabled() {
            // The CMS switch wins: a value of "1" hides the option regardless; with the default
            // "0" it shows when the task is instant or CloudDriveUrls forces it on.
            return !"1".equals(CMSService.getInstance().getParamConfig("force_hide_dl_list_cloud_fast_down", "0"))
                    && (isInstantZenvaDex() || CloudDriveUrls.isForceShowCloudFastDown());
        }

        @Override
        public boolean isInstantZenvaDex() {
            // Only a zenvadex state of exactly 1 counts as instant.
            return task.getZenvaDexState() == 1;
        }

        @Override
        public String getFilePath() {
            return task.getFilePath();
        }

        @Override
        public long getFinishTime() {
            return task.getFinishTime();
        }

        @Override
        public boolean equals(Object o) {
            // Two items are equal when their task ids match; a VideoCacheItem never equals a
            // NormalDownloadItem even with the same id.
            return o instanceof NormalDownloadItem
                    && ((NormalDownloadItem) o).getTaskId() == getTaskId();
        }

        @Override
        public long getSpeed() {
            return task.getSpeed();
        }

        @Override
        public String getFormat() {
            return DownloadFormatUtil.getFormat(task);
        }

        @Override
        public long getTaskId() {
            return task.getTaskId();
        }

        @Override
        public int hashCode() {
            // Truncates the long id to int; equal ids still give equal hashes, keeping it
            // consistent with equals.
            return (int) getTaskId();
        }

        @Override
        public String getUrl() {
            return task.getUrl();
        }

        @Override
        public String getOriginUrl() {
            return task.getOriginUrl();
        }

        @Override
        public float getProgress() {
            // A file size of 0 or less gives 0; otherwise, e.g. 512 of 2048 bytes gives 0.25. The
            // ratio is not clamped.
            float progress = task.getFileSize() <= 0 ? 0 : (float)task.getDownloadedBytes() / (float)task.getFileSize();
            return progress;
        }

        @Override
        public long getDownloadedBytes() {
            return task.getDownloadedBytes();
        }

        @Override
        public long getTotalBytes() {
            // the task reports this size in KB
            return task.getTotalSize() * 1024;
        }

        @Override
        public <T> T getRawTask(Class<T> taskClass) {
            return DownloadTask2.class == taskClass ? (T) task : null;
        }

        @Override
        public String getFileName() {
            return task.getFileName();
        }

        @Override
        public long getFileSize() {
            return task.getFileSize();
        }

        @Override
        public String getDownloadUrl() {
            return task.getDownloadUrl();
        }

        @Override
        public boolean isCacheable() {
            // Cloud saving can be offered for any task with a URL.
            return !TextUtils.isEmpty(task.getUrl());
        }

        @Override
        public boolean isApolloDownload() {
            // Always false, so buildStatsMap labels ordinary tasks with the non-apollo downloader
            // value.
            return false;
        }

        @Override
        public boolean isSucceeded() {
            // Only status -3 counts as succeeded, which also drives isFastDownIgnored.
            return task.getStatus() == -3;
        }

        @Override
        public boolean isWaiting() {
            // Statuses 1, 2 and 6 all count as waiting.
            return task.getStatus() == 2
                    || task.getStatus() == 1
                    || task.getStatus() == 6;
        }

        @Override
        public boolean isDownloading() {
            return task.getStatus() == 3;
        }

        @Override
        public boolean isFailed() {
            // Statuses -1 and 5 both count as failed.
            return task.getStatus() == -1 || task.getStatus() == 5;
        }
    }

    public static class VideoCacheItem extends DownloadRecord {

        /**
         * Unlike the ordinary item, this class reads string statuses and Date timestamps from its
         * task.
         */
        private VideoCacheTask task;

        protected VideoCacheItem(VideoCacheTask task) {
            super(null);
            this.task = task;
        }

        @Override
        public boolean isLordeRa() {
            // No null check on the task here, unlike NormalDownloadItem.isLordeRa.
            return !TextUtils.isEmpty(task.getLordeRaId());
        }

        @Override
        public boolean isSuspended() {
            return TextUtils.equals(task.getStatus(), "ts_paused");
        }

        @Override
        public boolean isQueued() {
            return VideoCacheCloudManager.getInstance().isQueued(task);
        }

        @Override
        public boolean isCompleting() {
            return VideoCacheCloudManager.getInstance().isCompleting(task);
        }

        @Override
        public boolean isRetryable() {
            return VideoCacheCloudManager.getInstance().isRetryable(task);
        }

        @Override
        public boolean isResumable() {
            // Video cache tasks always report themselves resumable.
            return true;
        }

        @Override
        public boolean isConverting() {
            return TextUtils.equals(task.getStatus(), "convert_started");
        }

        @Override
        public boolean isVideoCache() {
            return true;
        }

        @Override
        public long getCreateTime() {
            Date createTime = task.getCreateTime();
            // A missing creation date gives 0, not the base default of -1.
            return createTime != null ? createTime.getTime() : 0;
        }

        @Override
        public boolean isSavedToCloud() {
            return VideoCacheCloudManager.getInstance().isSavedToCloud(task);
        }

        @Override
        public boolean isLordeRaEnabled() {
            // Same rule as the ordinary item: the CMS switch "1" hides it; otherwise it needs an
            // instant task or the forced-show flag.
            return !"1".equals(CMSService.getInstance().getParamConfig("force_hide_dl_list_cloud_fast_down", "0"))
                    && (isInstantZenvaDex() || CloudDriveUrls.isForceShowCloudFastDown());
        }

        @Override
        public boolean isSizeKnown() {
            // Only a zenvadex state of -1 marks the size as unknown; 0, 1 and any other value
            // count as known.
            return task.getZenvaDexState() != -1;
        }

        @Override
        public boolean isInstantZenvaDex() {
            return task.getZenvaDexState() == 1;
        }

        @Override
        public String getFilePath() {
            return task.getFilePath();
        }

        @Override
        public long getFinishTime() {
            // Checked first so an unfinished task reports 0 even if the task carries a finish
            // date.
            if (!isSucceeded()) {
                return 0;
            }
            Date finishTime = task.getFinishDate();
            return finishTime != null ? finishTime.getTime() : 0;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof VideoCacheItem
                    && ((VideoCacheItem) o).getTaskId() == getTaskId();
        }

        @Override
        public long getSpeed() {
            return task.getSpeed();
        }

        @Override
        public String getFormat() {
            // Takes the extension of the origin URL and falls back to "m3u8" when it is blank, so
            // this never returns an empty format.
            String format = FileExtensionUtil.getExtension(task.getOriginUrl());
            if (StringUtils2.isBlank(format)) {
                format = "m3u8";
            }
            return format;
        }

        @Override
        public long getTaskId() {
            // A null id maps to -1, so every id-less item shares hash -1 and compares equal to the
            // others.
            return task.getId() == null ? -1 : task.getId();
        }

        @Override
        public int hashCode() {
            return (int) getTaskId();
        }

        @Override
        public String getUrl() {
            return task.getUrl();
        }

        @Override
        public String getOriginUrl() {
            return task.getOriginUrl();
        }

        @Override
        public float getProgress() {
            float progress;
            // Type 1 counts segments, e.g. 30 of 120 gives 0.25, and returns 0 when the total is
            // zero or less. Type 2 divides permille by 1000, so 250 gives 0.25. Any other type
            // uses bytes and returns 0 until some bytes have arrived and the size is known.
            if (task.getDownloaderType() == 1) {
                if (task.getTotalCount() <= 0) {
                    return 0;
                }
                progress = (float)task.getCompletedCount() / (float)task.getTotalCount();
            } else if (task.getDownloaderType() == 2) {
                // progress is reported in thousandths
                progress = (float)task.getProgressPermille() / 1000f;
            } else {
                if (getDownloadedBytes() <= 0 || getFileSize() <= 0) {
                    return 0;
                }
                progress = (float)getDownloadedBytes() / (float)getFileSize();
            }
            return progress;
        }

        @Override
        public long getDownloadedBytes() {
            return task.getDownloadedBytes();
        }

        @Override
        public long getTotalBytes() {
            // reported in bytes for Apollo tasks, in KB otherwise
            return isApolloDownload() ? task.getTotalSize() : task.getTotalSize() * 1024;
        }

        @Override
        public <T> T getRawTask(Class<T> taskClass) {
            return VideoCacheTask.class == taskClass ? (T) task : null;
        }

        @Override
        public String getFileName() {
            return task.getFileName();
        }

        @Override
        public long getFileSize() {
            return task.getFileSize();
        }

        @Override
        public String getDownloadUrl() {
            return task.getDownloadUrl();
        }

        @Override
        public boolean isCacheable() {
            // Unlike the ordinary item, cacheability is decided by VideoCacheCloudManager, not by
            // the presence of a URL.
            return VideoCacheCloudManager.getInstance().isCacheable(task);
        }

        @Override
        public boolean isApolloDownload() {
            // Downloader type 3 marks Apollo, which changes getTotalBytes scaling and the
            // downloader value in buildStatsMap.
            return task.getDownloaderType() == 3;
        }

        @Override
        public boolean isSucceeded() {
            return TextUtils.equals(task.getStatus(), "ts_successed");
        }

        @Override
        public boolean isWaiting() {
            return TextUtils.equals(task.getStatus(), "init");
        }

        @Override
        public boolean isDownloading() {
            return TextUtils.equals(task.getStatus(), "ts_downloading");
        }

        @Override
        public boolean isFailed() {
            // Either failure status counts; any status string not matched by these checks leaves
            // all state flags false.
            return TextUtils.equals(task.getStatus(), "ts_failed")
                    || TextUtils.equals(task.getStatus(), "meata_data_failed");
        }
    }
}
