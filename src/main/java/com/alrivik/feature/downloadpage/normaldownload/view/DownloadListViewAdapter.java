/*
 * Binds download records to the rows of a RecyclerView and turns row taps into calls on a
 * DownloadActionListener plus stats events. Every row is a VideoCacheItemView held by a
 * VideoCacheViewHolder. A record with a VideoCacheTask takes its progress from that task's string
 * status, and a record with a DownloadTask2 takes it from that task's integer status. The holder
 * reaches back into the adapter for shared state: the one-time reward-ad preload flag and the task
 * ids already reported. The list, listener, filter and select mode are set from outside and read
 * on every bind and click; row taps reach handleItemClick through ThreadManager, a SpaceCheckTask
 * or a direct call.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.FileDownloadController;
import com.alrivik.base.system.ScreenMetrics;
import app.fileio2.FileUtils2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.downloadpage.normaldownload.model.FileFilterItem;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.clouddrive.CloudDriveFileType;
import com.alrivik.feature.downloadpage.normaldownload.view.utils.ApkIconAsync;
import com.alrivik.feature.downloadpage.videocache.VideoCacheItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.download.util.DateFormatUtil;
import app.download.stats.DownloadManageStats;
import app.download.stats.FileFilterTypeMapper;
import app.lordera.reward.LordeRaRewardManager;
import app.filebrowser.FileExtUtil;
import imageload.ImageLoadCallback;
import app.download.ui.DownloadPageCallbacks;
import netconfig.MobileDataConfig;
import app.download3.DownloadTask2;
import perftrace.ListLogger;
import app.context2.PerfTracer;
import videotask.VideoCacheTask;
import app.video.SpaceCheckTask;
import app.video.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself on each item view as its DownloadPageCallbacks. The click methods below take a
 * row position and look the record up in items.
 */
public class DownloadListViewAdapter extends RecyclerView.Adapter implements DownloadPageCallbacks {
    /**
     * Task ids already reported with the "ad_download" layout, so each task sends that show event
     * at most once per adapter.
     */
    private final List<Long> adDownloadIds;
    /**
     * Set by the first row that shows the reward-ad button, which limits the reward manager's
     * preload to one call for this adapter's life, since nothing here sets it back to false.
     */
    private boolean adShown;
    private Context context;
    /**
     * Current filter; when set, its type is added as "filter_by" to click and long-press stats.
     */
    private FileFilterItem filter;
    /**
     * Task ids already reported with the "fast_download" layout; works the same way as
     * adDownloadIds.
     */
    private final List<Long> lordeRaIds;
    /**
     * Passed to each new VideoCacheItemView; only the two-argument constructor sets it, and the
     * one-argument constructor leaves it false.
     */
    private boolean isVideoCache = false;
    /**
     * Rows in display order; positions stored on the item views index straight into this list.
     */
    private List<DownloadRecord> items;
    private DownloadActionListener listener;
    /**
     * When true, binding shows each row's checked state; otherwise each bound row is reset out of
     * select mode.
     */
    private boolean selectMode;

    /**
     * Receives every user action the adapter resolves from a row. handleItemClick and
     * DownloadResumeRunnable call it without a null check, so it must be set before they run.
     */
    public interface DownloadActionListener {
        void onDownloadResume(@NonNull DownloadRecord downloadRecord);

        /**
         * Receives the task id narrowed from long to int by the callers here.
         */
        void onFileDelete(int taskId);

        void onHighDownload(@NonNull DownloadRecord downloadRecord);

        void onHighDownloadRewardAd(@NonNull DownloadRecord downloadRecord);

        void onItemSelect(@NonNull DownloadRecord downloadRecord, boolean selected);

        void onLongClick(@NonNull DownloadRecord downloadRecord);

        void onMore(@NonNull DownloadRecord downloadRecord);

        void onNoContinueDownload(@NonNull DownloadRecord downloadRecord);

        /**
         * mimeType comes from the task or, when that is empty, from a lookup on the file path.
         */
        void onOpenFile(String filePath, String mimeType);

        void onPauseDownload(@NonNull DownloadRecord downloadRecord);

        void onPlayVideo(@NonNull DownloadRecord downloadRecord);

        void onPlayWhileDownloadBtnClick(DownloadRecord downloadRecord);

        void onSaveToCloud(@NonNull DownloadRecord downloadRecord);
    }

    /**
     * The only holder type for rows; it wraps the item view and keeps a back reference to the
     * adapter for the shared ad flag, the stats dedup and APK icon loading.
     */
    public static class VideoCacheViewHolder extends RecyclerView.ViewHolder {
        private DownloadListViewAdapter adapter;
        private VideoCacheItemView itemView;

        public VideoCacheViewHolder(VideoCacheItemView videoCacheItemView, DownloadListViewAdapter downloadListViewAdapter) {
            super(videoCacheItemView);
            this.itemView = videoCacheItemView;
            videoCacheItemView.setIsVideoCache(true);
            this.adapter = downloadListViewAdapter;
        }

        /**
         * Produces "downloaded/total", with a fixed unknown-size label in place of the total when
         * totalBytes is zero or negative. For example, 1 MB of 4 MB gives formatted 1 MB, a slash,
         * then formatted 4 MB.
         */
        private String formatProgressSize(long downloadedBytes, long totalBytes) {
            return ScreenMetrics.formatSize(downloadedBytes) + "/" + (totalBytes <= 0 ? "\u672a\u77e5\u5927\u5c0f" : ScreenMetrics.formatSize(totalBytes));
        }

        /**
         * Text under the title for video rows; cache type 1 counts segments, other types count
         * bytes, and a finished task shows only a size. Returns "" for a null task.
         */
        private String getDownloadStatusText(VideoCacheTask videoCacheTask) {
            if (videoCacheTask == null) {
                return "";
            }
            if (videoCacheTask.getCacheType() == 1) {
                // Example: cache type 1 with 3 of 10 segments and 2 MB downloaded, not finished,
                // gives "3/10", two spaces, a fixed label, then the formatted 2 MB.
                return videoCacheTask.getStatus().equals("ts_successed") ? ScreenMetrics.formatSize(videoCacheTask.getDownloadedBytes()) : videoCacheTask.getDownloadedSegments() + "/" + videoCacheTask.getTotalSegments() + "  \u5df2\u4e0b\u8f7d" + ScreenMetrics.formatSize(videoCacheTask.getDownloadedBytes());
            }
            // Finished tasks of other types show the total size, or the unknown-size label when
            // the total is not positive; unfinished ones use formatProgressSize.
            return videoCacheTask.getStatus().equals("ts_successed") ? videoCacheTask.getTotalBytes() <= 0 ? "\u672a\u77e5\u5927\u5c0f" : ScreenMetrics.formatSize(videoCacheTask.getTotalBytes()) : formatProgressSize(videoCacheTask.getDownloadedBytes(), videoCacheTask.getTotalBytes());
        }

        /**
         * Sets only the fields that do not depend on download state; onBindViewHolder applies
         * progress and the status icon afterwards.
         */
        public void bindData(DownloadRecord downloadRecord, int position) {
            this.itemView.setTitle(downloadRecord.getFileName());
            this.itemView.setPosition(position);
            // Only the first row of a section shows a header, titled with the record's create
            // date.
            boolean sectionStart = downloadRecord.isSectionStart();
            this.itemView.setCanShowSectionTitle(sectionStart);
            if (sectionStart) {
                this.itemView.setSectionTitle(DateFormatUtil.formatDate(downloadRecord.getCreateTime()));
            }
            this.itemView.setHighDownload(downloadRecord.isLordeRa());
            this.itemView.setIsVideoCache(downloadRecord.isVideoCache());
            downloadRecord.getTaskId();
            // Lets code holding the view reach this holder through its tag.
            this.itemView.setTag(this);
        }

        public Drawable getIconDrawable() {
            return this.itemView.getImageIconDrawable();
        }

        public void resetView() {
            this.itemView.exitSelectMode();
        }

        public void setIcon(Drawable drawable) {
            this.itemView.setImageIcon(drawable);
        }

        public void setItemEnabled(boolean enabled) {
            this.itemView.setEnable(enabled);
        }

        public void setPlayButtonVisible(boolean visible) {
            this.itemView.setPlayingButtonVisibility(visible);
        }

        /**
         * Enters select mode with the given checked state; resetView leaves it.
         */
        public void setSelectedState(boolean selected) {
            this.itemView.enterSelectMode(selected);
        }

        /**
         * Maps the video task's string status to a view state; the record supplies progress as a
         * fraction, scaled to percent here. A null task, an empty status or an unlisted status
         * leaves the view unchanged.
         */
        public void updateProgress(DownloadRecord downloadRecord) {
            VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
            if (videoCacheTask != null) {
                String status = videoCacheTask.getStatus();
                if (TextUtils.isEmpty(status)) {
                    return;
                }
                long speed = downloadRecord.getSpeed();
                if (TextUtils.isEmpty(status)) {
                    return;
                }
                if (status.equals("init")) {
                    this.itemView.showConnecting();
                    this.itemView.setProgress(0.0f);
                    this.itemView.setTextProgress(getDownloadStatusText(videoCacheTask));
                } else if (status.equals("ts_downloading")) {
                    this.itemView.showDownloading();
                    this.itemView.setProgress(downloadRecord.getProgress() * 100.0f);
                    this.itemView.setTextProgress(getDownloadStatusText(videoCacheTask));
                    // For cache type 1 a zero speed shows a fixed caching label instead of a
                    // formatted speed; every other combination shows the formatted speed per
                    // second.
                    if (videoCacheTask.getCacheType() != 1 || speed != 0) {
                        this.itemView.setSpeedText(VideoUtil.formatFileSize(speed) + "/s");
                    } else {
                        this.itemView.setSpeedText("\u6b63\u5728\u7f13\u5b58");
                    }
                } else if (status.equals("ts_paused")) {
                    this.itemView.showPaused();
                    this.itemView.setProgress(downloadRecord.getProgress() * 100.0f);
                    this.itemView.setTextProgress(getDownloadStatusText(videoCacheTask));
                } else if (status.equals("ts_successed")) {
                    this.itemView.onDownloadComplete(downloadRecord);
                    if (videoCacheTask.hasExtraText()) {
                        this.itemView.setTextProgress(getDownloadStatusText(videoCacheTask) + "    " + videoCacheTask.getExtraText());
                    } else {
                        this.itemView.setTextProgress(getDownloadStatusText(videoCacheTask));
                    }
                    setPlayButtonVisible(false);
                } else if (status.equals("meata_data_failed")) {
                    this.itemView.showDownloadFailed("\u8fde\u63a5\u5931\u8d25");
                    this.itemView.setProgress(0.0f);
                    this.itemView.setTextProgress(getDownloadStatusText(videoCacheTask));
                } else if (status.equals("ts_failed")) {
                    this.itemView.showDownloadFailed("\u4e0b\u8f7d\u5931\u8d25");
                    this.itemView.setProgress(downloadRecord.getProgress() * 100.0f);
                    this.itemView.setTextProgress(getDownloadStatusText(videoCacheTask));
                } else if (status.equals("convert_started")) {
                    this.itemView.setSpeedText("");
                    this.itemView.setTextProgress(ResourceUtil.getString(R.string.video_download_converting_mp4_status));
                }
            }
        }

        /**
         * Picks one cloud-area state by first match: saving disabled, high-download offered on an
         * unfinished task, saved to cloud, uploading, queued, failed, then idle. It then calls
         * reportDownloadLayout on every non-null record, including ones whose saving is disabled.
         */
        public void updateStatusIcon(DownloadRecord downloadRecord) {
            if (downloadRecord == null) {
                return;
            }
            if (!downloadRecord.isZenvaDexEnabled()) {
                this.itemView.updateCloudStatus(VideoCacheItemView.StatusType.CLOUD_SAVE_DISABLE);
            } else if (downloadRecord.isLordeRaEnabled() && !downloadRecord.isSucceeded()) {
                if (downloadRecord.isLordeRa()) {
                    this.itemView.showCloudHighDownloading();
                } else if (!downloadRecord.isPaused()) {
                    LordeRaRewardManager lordeRaRewardManager = LordeRaRewardManager.INSTANCE;
                    if (lordeRaRewardManager.isRewardAvailable()) {
                        // The first reward-ad row in this adapter flips adShown and asks the
                        // reward manager to preload; later rows skip the preload.
                        if (!DownloadListViewAdapter.isAdShown(this.adapter)) {
                            DownloadListViewAdapter.setAdShown(this.adapter, true);
                            lordeRaRewardManager.preloadIfNeeded();
                        }
                        this.itemView.showCloudRewardAd();
                    } else {
                        this.itemView.showCloudIdleHighDownload();
                    }
                } else {
                    this.itemView.showCloudIdleHighDownload();
                }
            } else if (downloadRecord.isSavedToCloud()) {
                // A saved record that is still high-downloading, neither failed nor finished,
                // keeps the running state; every other saved record shows complete.
                if (downloadRecord.isLordeRa()) {
                    if (!downloadRecord.isFailed() && !downloadRecord.isSucceeded()) {
                        this.itemView.showCloudHighDownloading();
                    } else {
                        this.itemView.showCloudComplete();
                    }
                } else {
                    this.itemView.showCloudComplete();
                }
            } else if (downloadRecord.isCloudUploading()) {
                this.itemView.showCloudUploading();
            } else if (downloadRecord.isCloudQueued()) {
                this.itemView.showCloudQueued();
            } else if (downloadRecord.isZenvaDexFailed()) {
                this.itemView.showCloudFail();
            } else {
                this.itemView.showCloudIdle();
            }
            DownloadListViewAdapter.reportDownloadLayout(this.adapter, downloadRecord);
        }

        // status: 3 downloading, -2/-5 paused, -3 completed, -1/5 failed, anything else waiting
        public void updateWebProgress(DownloadRecord downloadRecord, int status, long downloadedBytes, long totalBytes, long speed, String format) {
            // Progress is downloaded/total. For example, 512 of 2048 bytes gives 0.25, drawn as
            // 25; a non-positive total draws 0.
            float progress = totalBytes <= 0 ? 0.0f : ((float) downloadedBytes) / ((float) totalBytes);
            if (status == 3) {
                this.itemView.showDownloading();
                this.itemView.setProgress(progress * 100.0f);
                this.itemView.setTextProgress(formatProgressSize(downloadedBytes, totalBytes));
                this.itemView.setSpeedText(ScreenMetrics.formatSize(speed) + "/s");
            } else if (status != -2 && status != -5) {
                if (status != -3) {
                    // Waiting draws progress in the connecting state and returns; failed leaves
                    // the bar as it was and updates only the text.
                    if (status != -1 && status != 5) {
                        this.itemView.showConnecting();
                        this.itemView.setProgress(progress * 100.0f);
                        this.itemView.setTextProgress(formatProgressSize(downloadedBytes, totalBytes));
                        return;
                    }
                    this.itemView.showDownloadFailed("\u4e0b\u8f7d\u5931\u8d25");
                    this.itemView.setTextProgress(formatProgressSize(downloadedBytes, totalBytes));
                    return;
                }
                // Completed shows downloadedBytes as the size, or the unknown-size label when it
                // is not positive. APK files then load their app icon over the format icon.
                this.itemView.onDownloadComplete(downloadRecord);
                this.itemView.setTextProgress(downloadedBytes <= 0 ? "\u672a\u77e5\u5927\u5c0f" : ScreenMetrics.formatSize(downloadedBytes));
                if ("apk".equalsIgnoreCase(format)) {
                    DownloadListViewAdapter.loadApkIcon(this.adapter, this.itemView);
                }
            } else {
                this.itemView.showPaused();
                this.itemView.setProgress(progress * 100.0f);
                this.itemView.setTextProgress(formatProgressSize(downloadedBytes, totalBytes));
            }
        }
    }

    /**
     * Starts with an empty list, nothing selected and no ad shown; isVideoCache goes to every item
     * view this adapter creates.
     */
    public DownloadListViewAdapter(Context context, boolean isVideoCache) {
        this.selectMode = false;
        this.adShown = false;
        ArrayList arrayList = new ArrayList();
        this.lordeRaIds = arrayList;
        ArrayList arrayList2 = new ArrayList();
        this.adDownloadIds = arrayList2;
        this.isVideoCache = isVideoCache;
        this.context = context;
        this.items = new ArrayList();
    }

    /**
     * These static accessors let the holder and the helper classes reach private adapter state.
     */
    static Context getContext(DownloadListViewAdapter downloadListViewAdapter) {
        return downloadListViewAdapter.context;
    }

    static DownloadActionListener getListener(DownloadListViewAdapter downloadListViewAdapter) {
        return downloadListViewAdapter.listener;
    }

    static List getItems(DownloadListViewAdapter downloadListViewAdapter) {
        return downloadListViewAdapter.items;
    }

    static boolean isAdShown(DownloadListViewAdapter downloadListViewAdapter) {
        return downloadListViewAdapter.adShown;
    }

    /**
     * Keeps one IconLoadCallback per icon view, stored as that view's tag and reused on later
     * calls, then asks ApkIconAsync for the icon of the file at the view's position. The view
     * travels as the load's tag so the callback can find the row again; a position past the end of
     * items loads nothing.
     */
    static void loadApkIcon(DownloadListViewAdapter downloadListViewAdapter, VideoCacheItemView videoCacheItemView) {
        if (videoCacheItemView.getIconImageView().getTag() == null) {
            videoCacheItemView.getIconImageView().setTag(new IconLoadCallback(downloadListViewAdapter));
        }
        ImageLoadCallback imageLoadCallback = (ImageLoadCallback) videoCacheItemView.getIconImageView().getTag();
        if (downloadListViewAdapter.items.size() > videoCacheItemView.getPosition()) {
            DownloadRecord downloadRecord = downloadListViewAdapter.items.get(videoCacheItemView.getPosition());
            if (downloadRecord != null) {
                ApkIconAsync.getInstance().loadIcon(downloadListViewAdapter.context, downloadRecord.getFilePath(), imageLoadCallback, videoCacheItemView);
            }
        }
    }

    /**
     * Sends the file-list click event with the record's stats map plus button_name and, if a
     * filter is set, filter_by. The casts need buildStatsMap to return a HashMap, or they throw
     * ClassCastException. A null record sends nothing.
     */
    private void reportButtonClick(@Nullable DownloadRecord downloadRecord, String buttonName) {
        if (downloadRecord == null) {
            return;
        }
        Map<String, String> buildStatsMap = downloadRecord.buildStatsMap();
        ((HashMap) buildStatsMap).put("button_name", buttonName);
        FileFilterItem downloadFilter = this.filter;
        if (downloadFilter != null) {
            ((HashMap) buildStatsMap).put("filter_by", FileFilterTypeMapper.filterTypeToString(downloadFilter.getFilterType()));
        }
        StatAgent.trackEventWithMap(DownloadManageStats.fileListClick, buildStatsMap);
    }

    /**
     * Sends a show event for unfinished records that are offered high-download but not using it.
     * The layout is "ad_download" when a reward is available and "fast_download" otherwise. The id
     * lists stop repeat binds from resending, though one task can send both layouts if reward
     * availability changes between binds.
     */
    static void reportDownloadLayout(DownloadListViewAdapter downloadListViewAdapter, DownloadRecord downloadRecord) {
        if (downloadRecord.isLordeRaEnabled() && !downloadRecord.isSucceeded() && !downloadRecord.isLordeRa()) {
            if (LordeRaRewardManager.INSTANCE.isRewardAvailable()) {
                List<Long> list = downloadListViewAdapter.adDownloadIds;
                Long taskId = downloadRecord.getTaskId();
                ArrayList arrayList = (ArrayList) list;
                if (!arrayList.contains(taskId)) {
                    arrayList.add(Long.valueOf(downloadRecord.getTaskId()));
                    // The stats map is copied into a new HashMap before the layout key is added.
                    HashMap hashMap = new HashMap(downloadRecord.buildStatsMap());
                    hashMap.put("layout", "ad_download");
                    StatAgent.trackSimpleEventWithMap(DownloadManageStats.fileFastdownShow, hashMap);
                }
                return;
            }
            List<Long> list2 = downloadListViewAdapter.lordeRaIds;
            Long taskId2 = downloadRecord.getTaskId();
            ArrayList arrayList2 = (ArrayList) list2;
            if (arrayList2.contains(taskId2)) {
                return;
            }
            arrayList2.add(Long.valueOf(downloadRecord.getTaskId()));
            HashMap hashMap2 = new HashMap(downloadRecord.buildStatsMap());
            hashMap2.put("layout", "fast_download");
            StatAgent.trackSimpleEventWithMap(DownloadManageStats.fileFastdownShow, hashMap2);
        }
    }

    static void setAdShown(DownloadListViewAdapter downloadListViewAdapter, boolean adShown) {
        downloadListViewAdapter.adShown = adShown;
    }

    /**
     * Only sets the flag; rows pick it up on their next bind.
     */
    public void enterSelectMode() {
        this.selectMode = true;
    }

    public void exitSelectMode() {
        this.selectMode = false;
    }

    /**
     * Counts selected records; a null list counts as zero.
     */
    public int getSelectedCount() {
        ArrayList arrayList = new ArrayList();
        List<DownloadRecord> list = this.items;
        int count = 0;
        if (list != null) {
            for (DownloadRecord downloadRecord : list) {
                if (downloadRecord.isSelected()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns a new list of the selected records in display order; the records themselves are the
     * ones held in items.
     */
    public ArrayList<DownloadRecord> getSelectedItems() {
        ArrayList<DownloadRecord> arrayList = new ArrayList<>();
        List<DownloadRecord> list = this.items;
        if (list != null) {
            for (DownloadRecord downloadRecord : list) {
                if (downloadRecord.isSelected()) {
                    arrayList.add(downloadRecord);
                }
            }
        }
        return arrayList;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Matches with DownloadRecord.equals and returns -1 when the record is absent.
     */
    public int indexOfItem(DownloadRecord downloadRecord) {
        return this.items.indexOf(downloadRecord);
    }

    /**
     * True only when exactly one record is selected; a null list gives false.
     */
    public boolean isSingleSelected() {
        if (this.items == null) {
            return false;
        }
        int count = 0;
        for (DownloadRecord downloadRecord : this.items) {
            if (downloadRecord.isSelected()) {
                count++;
            }
        }
        if (count == 1) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the record by row position and wraps handleItemClick for it in clickTask. Nothing
     * runs when the listener or the record is null.
     */
    public void onItemDownloadClick(int position, Object tag, View view, final boolean isButtonClick, final String buttonName) {
        final DownloadRecord downloadRecord = this.items.get(position);
        if (this.listener == null || downloadRecord == null) {
            return;
        }
        Runnable clickTask = () -> handleItemClick(this, downloadRecord, isButtonClick, buttonName);
        // A video record with a non-empty parent directory, status "ts_failed" and one specific
        // source goes first through a SpaceCheckTask. That task gets the directory, file size and
        // downloaded bytes, with the click as its follow-up. Any other video record handles the
        // click at once on the calling thread.
        if (downloadRecord.getRawTask(VideoCacheTask.class) != null) {
            String parent = new File(downloadRecord.getFilePath()).getParent();
            if (TextUtils.isEmpty(parent) || !"ts_failed".equals(downloadRecord.getRawTask(VideoCacheTask.class).getStatus()) || !"ade701".equals(downloadRecord.getRawTask(VideoCacheTask.class).getSource())) {
                clickTask.run();
                return;
            } else {
                ThreadManager.execute(new SpaceCheckTask(parent, downloadRecord.getFileSize(), downloadRecord.getDownloadedBytes(), false, clickTask));
                return;
            }
        }
        // Records without a video task always hand the click to ThreadManager.execute.
        ThreadManager.execute(clickTask);
    }

    /**
     * A long press outside select mode selects the row, tells the listener and sends a long-press
     * event whose button_name says whether the record is high-downloading. In select mode, or
     * without a listener, it does nothing.
     */
    public void onItemLongClick(int position, Object tag, View view) {
        if (this.listener != null && !this.selectMode) {
            selectItem(tag, true, position);
            if (position >= 0 && position < this.items.size()) {
                DownloadRecord downloadRecord = this.items.get(position);
                this.listener.onLongClick(downloadRecord);
                Map<String, String> buildStatsMap = downloadRecord.buildStatsMap();
                ((HashMap) buildStatsMap).put("button_name", downloadRecord.isLordeRa() ? "fast_download" : "normal");
                FileFilterItem downloadFilter = this.filter;
                if (downloadFilter != null) {
                    ((HashMap) buildStatsMap).put("filter_by", FileFilterTypeMapper.filterTypeToString(downloadFilter.getFilterType()));
                }
                StatAgent.trackEventWithMap(DownloadManageStats.fileLongpress, buildStatsMap);
            }
        }
    }

    /**
     * Out-of-range positions do nothing. Otherwise it tells the listener, then sends a click event
     * and a play event for video records, and finally reports a main_item click.
     */
    public void onPlayWhileDownloadClick(int position) {
        if (position >= 0 && position < this.items.size()) {
            DownloadRecord downloadRecord = this.items.get(position);
            if (this.listener != null && downloadRecord != null) {
                this.listener.onPlayWhileDownloadBtnClick(downloadRecord);
            }
            if (downloadRecord != null) {
                VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
                if (videoCacheTask != null) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("url", downloadRecord.getDownloadUrl());
                    hashMap.put("name", downloadRecord.getFileName());
                    StatAgent.trackEventWithMap(DownloadManageStats.videoClick, hashMap);
                    // The finish state and cache type are put into the same map after the click
                    // event call, so only the play event call is made with them in it.
                    hashMap.put("status_finish", downloadRecord.isSucceeded() ? "1" : "0");
                    hashMap.put("cache_type", String.valueOf(videoCacheTask.getCacheType()));
                    StatAgent.trackEventWithMap(DownloadManageStats.videoPlay, hashMap);
                }
            }
            reportButtonClick(downloadRecord, "main_item");
        }
    }

    /**
     * Binds one row in order: fixed fields, enabled state, selection state, then either the video
     * path or the plain-download path. A record with neither task gets only the first steps.
     * PerfTracer marks under the "download" key bracket each step.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        boolean playable;
        // onCreateViewHolder only creates VideoCacheViewHolder, so this cast holds for every row.
        VideoCacheViewHolder videoCacheViewHolder = (VideoCacheViewHolder) viewHolder;
        DownloadRecord downloadRecord = this.items.get(position);
        System.currentTimeMillis();
        PerfTracer.start("download");
        videoCacheViewHolder.bindData(downloadRecord, position);
        videoCacheViewHolder.setItemEnabled(true);
        PerfTracer.mark("download", "bind");
        // Each bind either sets or clears select mode, so a recycled view never keeps the state of
        // its previous row.
        if (this.selectMode) {
            videoCacheViewHolder.setSelectedState(downloadRecord.isSelected());
        } else {
            videoCacheViewHolder.resetView();
        }
        VideoCacheTask videoCacheTask = downloadRecord.getRawTask(VideoCacheTask.class);
        if (videoCacheTask != null) {
            if (ReleaseConfig.isDevRelease()) {
                videoCacheTask.getDownloadedBytes();
                videoCacheTask.getDownloadedSegments();
                videoCacheTask.getTotalSegments();
            }
            // Only cache type 3 shows the play-while-downloading button.
            if (videoCacheTask.getCacheType() == 3) {
                playable = true;
            } else {
                playable = false;
            }
            videoCacheViewHolder.setPlayButtonVisible(playable);
            videoCacheViewHolder.updateProgress(downloadRecord);
            PerfTracer.mark("download", "video-update-progress");
            videoCacheViewHolder.updateStatusIcon(downloadRecord);
            PerfTracer.mark("download", "video-update-icon-status");
            // Every video row uses the MP4 type icon.
            videoCacheViewHolder.setIcon(CloudDriveFileType.getDrawable("MP4"));
        } else {
            DownloadTask2 normalDownloadTask = downloadRecord.getRawTask(DownloadTask2.class);
            if (normalDownloadTask != null) {
                int status = normalDownloadTask.getStatus();
                if (ReleaseConfig.isDevRelease()) {
                    normalDownloadTask.getResponseCode();
                    normalDownloadTask.getTargetPath();
                    normalDownloadTask.getDownloadedBytes();
                    normalDownloadTask.getTaskId();
                }
                videoCacheViewHolder.setPlayButtonVisible(false);
                String format = downloadRecord.getFormat();
                // A finished APK keeps its current icon because updateWebProgress loads the app
                // icon for it; every other record gets the icon for its format.
                if (!"apk".equalsIgnoreCase(format) || status != -3) {
                    videoCacheViewHolder.setIcon(CloudDriveFileType.getDrawable(format));
                }
                PerfTracer.mark("download", "web-setdrawable");
                // The record passed here is built fresh from the task and is used only by
                // onDownloadComplete; the byte counts, speed and format come from the listed
                // record.
                videoCacheViewHolder.updateWebProgress(DownloadRecord.fromNormalTask(normalDownloadTask), status, downloadRecord.getDownloadedBytes(), downloadRecord.getFileSize(), downloadRecord.getSpeed(), format);
                PerfTracer.mark("download", "web-update-progress");
                videoCacheViewHolder.updateStatusIcon(downloadRecord);
                PerfTracer.mark("download", "web-update-icon-status");
            }
        }
        System.currentTimeMillis();
        PerfTracer.end("download", "end");
    }

    /**
     * All rows share one view type, built with full width and content height, and the adapter
     * registers itself as the view's callbacks.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        VideoCacheItemView videoCacheItemView = new VideoCacheItemView(this.context, this.isVideoCache);
        videoCacheItemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        videoCacheItemView.setListener(this);
        return new VideoCacheViewHolder(videoCacheItemView, this);
    }

    /**
     * Acts on the cloud-area button according to the state the view reports. A finished record
     * always saves to cloud. An unfinished one starts high-download or the reward-ad flow for
     * those two states, does nothing for the running high-download state, and saves to cloud in
     * any other state. The report's button name follows the choice and stays empty for the running
     * state.
     */
    public void onSaveToCloudClick(int position, Object tag, View view, VideoCacheItemView.StatusType statusType) {
        DownloadRecord downloadRecord = this.items.get(position);
        if (this.listener == null || downloadRecord == null) {
            return;
        }
        String buttonName = "";
        if (downloadRecord.isSucceeded()) {
            buttonName = downloadRecord.isSavedToCloud() ? "saved_goto" : "save_clouddrive";
            this.listener.onSaveToCloud(downloadRecord);
        } else {
            VideoCacheItemView.StatusType statusType2 = VideoCacheItemView.StatusType.CLOUD_SAVE_IDLE_HIGH_DOWN;
            if (statusType == statusType2) {
                buttonName = "fast_download";
            } else if (statusType == VideoCacheItemView.StatusType.CLOUD_SAVE_HIGH_DOWN_REWARD_AD) {
                buttonName = "adfast_download";
            }
            if (statusType != statusType2 && statusType != VideoCacheItemView.StatusType.CLOUD_SAVE_HIGH_DOWN_REWARD_AD && statusType != VideoCacheItemView.StatusType.CLOUD_SAVE_HIGH_DOWN_ING) {
                buttonName = downloadRecord.isSavedToCloud() ? "saved_goto" : "save_clouddrive";
                this.listener.onSaveToCloud(downloadRecord);
            } else {
                // For the two high-download states, a video still converting to MP4 only shows a
                // toast and returns before any click is reported.
                if (statusType != VideoCacheItemView.StatusType.CLOUD_SAVE_HIGH_DOWN_ING && downloadRecord.getRawTask(VideoCacheTask.class) != null && "convert_started".equals(downloadRecord.getRawTask(VideoCacheTask.class).getStatus())) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_converting_mp4_tip), 0);
                    return;
                }
                if (statusType == statusType2) {
                    this.listener.onHighDownload(downloadRecord);
                } else if (statusType == VideoCacheItemView.StatusType.CLOUD_SAVE_HIGH_DOWN_REWARD_AD) {
                    this.listener.onHighDownloadRewardAd(downloadRecord);
                }
            }
        }
        reportButtonClick(downloadRecord, buttonName);
    }

    /**
     * Marks every record selected or unselected without telling the listener, unlike selectItem.
     */
    public void selectAll(boolean selected) {
        List<DownloadRecord> list = this.items;
        if (list != null) {
            for (DownloadRecord downloadRecord : list) {
                downloadRecord.setSelected(selected);
            }
        }
    }

    /**
     * Sets one record's selection and tells the listener, which is called even when the record is
     * null.
     */
    public void selectItem(Object tag, boolean selected, int position) {
        DownloadRecord downloadRecord = this.items.get(position);
        if (downloadRecord != null) {
            downloadRecord.setSelected(selected);
        }
        DownloadActionListener downloadActionListener = this.listener;
        if (downloadActionListener != null) {
            downloadActionListener.onItemSelect(downloadRecord, selected);
        }
    }

    public void setFilter(FileFilterItem downloadFilter) {
        this.filter = downloadFilter;
    }

    /**
     * Logs the list, then keeps the caller's list object itself as items.
     */
    public void setItems(List<DownloadRecord> list) {
        ListLogger.logItems(list);
        this.items = list;
    }

    public void setListener(DownloadActionListener downloadActionListener) {
        this.listener = downloadActionListener;
    }

    /**
     * Decides the action for a tap. On an unfinished record a button tap pauses a running or
     * waiting download, or restarts or continues a failed or suspended one. A row-body tap on
     * those states does nothing and sends no event. Converting shows a toast. On a finished record
     * the button opens the more menu and the row plays a video or opens the file; a missing file
     * leads to onFileDelete. Every other path ends with one click report.
     */
    public static void handleItemClick(DownloadListViewAdapter downloadListViewAdapter, DownloadRecord downloadRecord, boolean isButtonClick, String buttonName) {
        if (!downloadRecord.isSucceeded()) {
            if (downloadRecord.isDownloading() || downloadRecord.isWaiting()) {
                if (!isButtonClick) {
                    return;
                }
                // Video tasks pause at once. Plain tasks pause through ThreadManager.post, unless
                // the download controller already reports that id as pausing, in which case only a
                // toast shows.
                if (downloadRecord.getRawTask(VideoCacheTask.class) != null) {
                    downloadListViewAdapter.listener.onPauseDownload(downloadRecord);
                    buttonName = "pause";
                } else {
                    DownloadTask2 normalDownloadTask = downloadRecord.getRawTask(DownloadTask2.class);
                    QuarkDownloader.getInstance();
                    // The long task id is narrowed to int for the download controller.
                    int taskId = (int) downloadRecord.getTaskId();
                    if (FileDownloadController.getInstance().isPausing(taskId)) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_task_pausing), 0);
                    } else {
                        final DownloadRecord pausingRecord = downloadRecord;
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                downloadListViewAdapter.listener.onPauseDownload(pausingRecord);
                            }
                        });
                    }
                    // The important stat and the "pause" name are sent even when only the toast
                    // was shown.
                    StatAgent.sendImportantStatPairs("download", "pause");
                    buttonName = "pause";
                }
            } else if (downloadRecord.isFailed() || downloadRecord.isSuspended()) {
                if (!isButtonClick) {
                    return;
                }
                if (downloadRecord.isFailed()) {
                    buttonName = "restart";
                } else {
                    buttonName = "continue";
                }
                // Resumes at once when the mobile-data confirm setting is off or the device is on
                // Wi-Fi. Otherwise it posts a DownloadResumeRunnable to the main looper, which
                // first clears the task's resumable flag.
                if (!MobileDataConfig.isConfirmEnabled()) {
                    downloadListViewAdapter.listener.onDownloadResume(downloadRecord);
                } else if (!NetworkUtil.isWifi()) {
                    new Handler(Looper.getMainLooper()).post(new DownloadResumeRunnable(downloadListViewAdapter, downloadRecord));
                } else {
                    downloadListViewAdapter.listener.onDownloadResume(downloadRecord);
                }
            } else if (downloadRecord.isConverting()) {
                // Converting keeps the buttonName passed in, and that name is used for the report.
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.video_download_converting_mp4_tip), 0);
            }
        } else if (isButtonClick) {
            if (FileUtils2.isFileExist(downloadRecord.getFilePath())) {
                downloadListViewAdapter.listener.onMore(downloadRecord);
            } else {
                downloadListViewAdapter.listener.onFileDelete((int) downloadRecord.getTaskId());
            }
            buttonName = "more";
        } else {
            // Video records go to playback without a file check; other records need the file to
            // exist before they are opened.
            if (downloadRecord.getRawTask(VideoCacheTask.class) != null) {
                downloadListViewAdapter.listener.onPlayVideo(downloadRecord);
            } else if (!FileUtils2.isFileExist(downloadRecord.getFilePath())) {
                downloadListViewAdapter.listener.onFileDelete((int) downloadRecord.getTaskId());
            } else {
                DownloadTask2 normalDownloadTask = downloadRecord.getRawTask(DownloadTask2.class);
                if (normalDownloadTask != null) {
                    String mimeType;
                    // An empty MIME type on the task falls back to one looked up from the file
                    // path.
                    if (TextUtils.isEmpty(normalDownloadTask.getMimeType())) {
                        mimeType = FileExtUtil.getInstance().getMimeType(downloadRecord.getFilePath());
                    } else {
                        mimeType = normalDownloadTask.getMimeType();
                    }
                    downloadListViewAdapter.listener.onOpenFile(downloadRecord.getFilePath(), mimeType);
                }
                StatAgent.sendImportantStatPairs("download", "click_open");
            }
            buttonName = "main_item";
        }
        downloadListViewAdapter.reportButtonClick(downloadRecord, buttonName);
    }

    /**
     * Same as the two-argument constructor, with isVideoCache left at false.
     */
    public DownloadListViewAdapter(Context context) {
        this.selectMode = false;
        this.adShown = false;
        this.lordeRaIds = new ArrayList();
        this.adDownloadIds = new ArrayList();
        this.context = context;
        this.items = new ArrayList();
    }
}
