/*
 * Builds one row of the video cache download list: an optional bold section title above an
 * inflated item layout. That layout has an icon, title, progress bar, play area, selection
 * checkbox and two status slots. One slot shows the download state; the other shows the cloud-save
 * or high-speed state. Callers drive the row through the show and set methods, which turn a
 * StatusType into an icon and label in setDownloadStatus and setCloudStatus. currentStatus and
 * cloudStatus keep the last states, and the cloud labels for idle and high-speed-in-progress
 * depend on currentStatus. Select mode hides both slots and turns every click into a checkbox
 * toggle. Other clicks and long clicks go to the listener together with position and the view tag.
 */
package com.alrivik.feature.downloadpage.videocache;

import app.download.ui.DownloadPageCallbacks;
import app.download.util.DateFormatUtil;
import app.download.util.DownloadCostUtil;
import app.lordera.reward.LordeRaRewardManager;
import app.sysinfo.DimenUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.SolidColorDrawable;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadListViewAdapter;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadProgressBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

/**
 * 自动缓存页面item
 */
public class VideoCacheItemView extends LinearLayout implements View.OnLongClickListener,
        View.OnClickListener {
    /**
     * Header above the item, shown or hidden by setCanShowSectionTitle and filled by
     * setSectionTitle.
     */
    private TextView sectionTitleView;

    private ImageView iconView;
    private View downloadItemView;
    private ATTextView titleView;
    private ATTextView completeTipsView;
    private ImageView completeTipIcon;
    private ATTextView playingTextSpeed;//速度
    private ATTextView playingTextSize;//当前进度
    private ImageView highSpeedTextIcon;
    /**
     * Slot for the download action (pause, continue, retry, more). Tapping it is reported through
     * onItemDownloadClick.
     */
    private StatusHolder downloadStatusHolder;
    /**
     * Slot for the cloud-save or high-speed action. Tapping it reports the current cloudStatus
     * through onSaveToCloudClick.
     */
    private StatusHolder cloudStatusHolder;

    private Drawable beginIcon;
    private Drawable pauseIcon;
    private Drawable retryIcon;
    private Drawable moreIcon;
    private Drawable cloudSyncIcon;
    private Drawable cloudSyncFailIcon;
    private Drawable cloudSyncOkIcon;
    private Drawable highSpeedIcon;
    private Drawable highSpeedIngIcon;
    /**
     * Loaded lazily the first time the reward-ad state is shown, then reused.
     */
    private Drawable highSpeedRewardIcon;


    private Drawable checkboxOnIcon;
    private Drawable checkboxOffIcon;

    private Context context;

    private DownloadProgressBar progressBar;
    private ImageView checkBox;

    /**
     * Every use casts this to DownloadListViewAdapter, so a listener of any other type fails with
     * ClassCastException on click, long click or selection. When it is null, those actions only
     * change the row's own views.
     */
    private DownloadPageCallbacks listener;
    /**
     * 下载视频状态
     */
    private StatusType currentStatus = StatusType.INIT;

    /**
     * 上云状态
     */
    private StatusType cloudStatus = StatusType.INIT;

    /**
     * 是否选择模式
     */
    private boolean selectMode = false;

    /**
     * Index passed back to the listener with every click, long click and selection change.
     */
    private int position;

    /**
     * 是在播放状态
     */
    private ImageView playingButton = null;
    private View playingArea = null;

    /**
     * Controls the progress drawable, the speed text colour, the high-speed icon, the completion
     * tip and the CLOUD_SAVE_COMPLETE label.
     */
    private boolean highDownload = false;

    /**
     * Only affects the cloud idle label after a completed download.
     */
    private boolean isVideoCache = false;

    /**
     * PREPARE to FAIL are handled by setDownloadStatus, and the CLOUD_ values by setCloudStatus.
     * INIT is the starting value of both fields and is rendered by neither method.
     */
    public enum StatusType {
        INIT,
        PREPARE,
        DOWNLOADING,
        PAUSE,
        COMPLETE,
        FAIL,
        CLOUD_SAVE_IDLE,
        CLOUD_SAVE_IDLE_HIGH_DOWN,
        CLOUD_SAVE_HIGH_DOWN_ING,
        CLOUD_SAVE_QUEUE,
        CLOUD_SAVE_DOING,
        CLOUD_SAVE_FAIL,
        CLOUD_SAVE_COMPLETE,
        CLOUD_SAVE_DISABLE,
        CLOUD_SAVE_HIGH_DOWN_REWARD_AD,
    }

    /**
     * Groups one slot's container, icon and text, so that updateStatusView can fill either slot.
     */
    class StatusHolder {
        LinearLayout container;
        ImageView icon;
        ATTextView text;
    }

    /**
     * Set only by the two-argument constructor, before initViews reads it to hide the cloud slot.
     * exitSelectMode checks it so the slot is not brought back.
     */
    private boolean cloudDisabled;

    public VideoCacheItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VideoCacheItemView(Context context, boolean cloudDisabled) {
        super(context);
        this.context = context;
        this.cloudDisabled = cloudDisabled;
        initViews();
    }

    /**
     * Skips applying the icon and text in select mode and only hides the slot. exitSelectMode
     * later makes the slot visible with whatever it showed before. The text colour is reset to
     * gray on every call, so callers that want a special colour set it after this call.
     */
    private void updateStatusView(StatusHolder holder, Drawable icon, String text,
                                  boolean needShow) {
        //当前处于选择模式下不需要展示，直接选择
        if (!needShow || selectMode) {
            holder.container.setVisibility(GONE);
        } else {
            if (holder.container.getVisibility() != VISIBLE) {
                holder.container.setVisibility(VISIBLE);
            }
            holder.icon.setImageDrawable(icon);
            holder.icon.setContentDescription(text);
            holder.text.setText(text);
            holder.text.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
    }

    /**
     * Must run after the fields it reads (context, cloudDisabled) are assigned, which is why both
     * constructors call it last.
     */
    @SuppressLint("InflateParams")
    private void initViews() {
        setOrientation(VERTICAL);

        beginIcon = ResourceUtil.getDrawable("download_begin.png");
        pauseIcon = ResourceUtil.getDrawable("download_pause.png");
        retryIcon = ResourceUtil.getDrawable("download_status_retry.png");
        moreIcon = ResourceUtil.getDrawable("more.svg");

        cloudSyncIcon = ResourceUtil.getDrawable("cloud_dalvetec.png");
        cloudSyncFailIcon = ResourceUtil.getDrawable("cloud_dalvetec_fail.png");
        cloudSyncOkIcon = ResourceUtil.getThemeDrawable("cloud_dalvetec_ok.png");

        highSpeedIcon = ResourceUtil.getThemeDrawable("highspeed_icon.png");
        highSpeedIngIcon = ResourceUtil.getThemeDrawable("highspeed_ing_icon.png");
        ResourceUtil.getThemeDrawable("bookmark_warning.svg");

        sectionTitleView = new TextView(context);
        sectionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0f));
        sectionTitleView.setTypeface(null, Typeface.BOLD);
        sectionTitleView.setTextColor(ResourceUtil.getColor("default_bubble_dark"));
        LinearLayout.LayoutParams titleLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParam.leftMargin = DimenUtil.dpToPx(20.0f);
        addView(sectionTitleView, titleLayoutParam);

        // Inflated without a parent, so the layout root's own size attributes are dropped. The
        // parameters given to addView below set its size instead.
        downloadItemView = LayoutInflater.from(context)
                .inflate(R.layout.video_cache_item_progressbarview, null);
        downloadItemView.setBackgroundDrawable(ResourceUtil.getItemBackground());
        downloadItemView.setOnLongClickListener(this);
        downloadItemView.setOnClickListener(this);

        progressBar = downloadItemView.findViewById(R.id.download_process_bar);
        // The maximum of 100 matches the clamp in setProgress.
        progressBar.setMaxProgress(100);
        Drawable backGroundDrawable = new SolidColorDrawable(
                ResourceUtil.getColor("download_task_progress_bg_color"));
        progressBar.setProgressBackgroundDrawable(backGroundDrawable);
        // highDownload is still false here, so the bar starts with the plain colour drawable.
        updateProgressDrawable();

        downloadStatusHolder = new StatusHolder();
        downloadStatusHolder.container = downloadItemView.findViewById(R.id.download_status);
        downloadStatusHolder.icon = downloadItemView.findViewById(R.id.download_status_icon);
        downloadStatusHolder.text = downloadItemView.findViewById(R.id.download_status_text);

        cloudStatusHolder = new StatusHolder();
        cloudStatusHolder.container = downloadItemView.findViewById(R.id.cloud_status);
        cloudStatusHolder.icon = downloadItemView.findViewById(R.id.cloud_status_icon);
        cloudStatusHolder.text = downloadItemView.findViewById(R.id.cloud_status_text);

        iconView = downloadItemView.findViewById(R.id.download_icon);

        titleView = downloadItemView.findViewById(R.id.download_title);
        completeTipsView = downloadItemView.findViewById(R.id.download_complete_tips);
        completeTipIcon = downloadItemView.findViewById(R.id.download_complete_tip_icon);
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        completeTipsView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));

        // Both containers and the item body share this listener; onClick tells them apart by
        // comparing the view identity.
        downloadStatusHolder.container.setOnClickListener(this);
        cloudStatusHolder.container.setOnClickListener(this);

        playingButton = downloadItemView.findViewById(R.id.playing_btn);
        highSpeedTextIcon = downloadItemView.findViewById(R.id.download_high_speed_text_icon);
        playingArea = downloadItemView.findViewById(R.id.playing_area);
        playingButton.setClickable(true);

        playingTextSize = downloadItemView.findViewById(R.id.playing_text_size);
        playingTextSize.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));

        playingTextSpeed = downloadItemView.findViewById(R.id.playing_text_speed);

        playingButton.setImageDrawable(ResourceUtil.getThemeDrawable("download_play.png"));

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        addView(downloadItemView, params);

        checkBox = downloadItemView.findViewById(R.id.download_checkoutbox);
        checkboxOffIcon = ResourceUtil.getThemeDrawable("setting_item_checkbox_off.svg");
        checkboxOnIcon = ResourceUtil.getThemeDrawable("setting_item_checkbox_on.svg");

        // Hidden once at build time. Later setCloudStatus calls can show the container again
        // through updateStatusView.
        if (cloudDisabled) {
            cloudStatusHolder.icon.setVisibility(GONE);
            cloudStatusHolder.text.setVisibility(GONE);
            cloudStatusHolder.container.setVisibility(GONE);
        }
    }

    /**
     * 设置cloud status
     */
    private void setCloudStatus(StatusType status) {
        // Stored before the switch, even for INIT or any other value that renders nothing. onClick
        // therefore reports the last requested state, not the last one shown.
        cloudStatus = status;
        String statusText;
        Drawable statusIcon;
        switch (status) {
            case CLOUD_SAVE_IDLE:
                //上一状态是否为下载完成
                if (currentStatus == StatusType.COMPLETE) {
                    // setDownloadStatus sets currentStatus to COMPLETE before it calls this
                    // method. So at completion a video cache row gets the first label and any
                    // other row the second. Before completion, idle shows the third label.
                    if (isVideoCache) {
                        statusText = "省空间";
                    } else {
                        statusText = "防丢失";
                    }
                } else {
                    statusText = "存网盘";
                }
                statusIcon = cloudSyncIcon;
                updateStatusView(cloudStatusHolder, statusIcon, statusText, true);
                break;
            case CLOUD_SAVE_IDLE_HIGH_DOWN:
                statusText = "高速下载";
                statusIcon = highSpeedIcon;
                updateStatusView(cloudStatusHolder, statusIcon, statusText, true);
                break;
            case CLOUD_SAVE_HIGH_DOWN_REWARD_AD:
                //展示广告
                if (highSpeedRewardIcon == null) {
                    highSpeedRewardIcon = ResourceUtil.getThemeDrawable("high_speed_reward_icon.webp");
                }
                // Fetched from the reward manager on every call, so the label follows whatever it
                // currently returns.
                statusText = LordeRaRewardManager.INSTANCE.getButtonLabel();
                statusIcon = highSpeedRewardIcon;
                updateStatusView(cloudStatusHolder, statusIcon, statusText, true);
                break;
            case CLOUD_SAVE_HIGH_DOWN_ING:
                // If the download slot is in FAIL, this state shows the uploaded label with the ok
                // icon. Otherwise it shows the accelerating label in the high-speed colour.
                if (currentStatus == StatusType.FAIL) {
                    statusText = "已上云";
                    statusIcon = cloudSyncOkIcon;
                    updateStatusView(cloudStatusHolder, statusIcon, statusText, true);
                } else {
                    statusText = "加速中";
                    statusIcon = highSpeedIngIcon;
                    updateStatusView(cloudStatusHolder, statusIcon, statusText, true);
                    // Must come after updateStatusView, which resets the text to gray.
                    cloudStatusHolder.text.setTextColor(
                            ResourceUtil.getColor("download_item_highspeed_text_color"));
                }
                break;
            case CLOUD_SAVE_QUEUE:
                statusText = "等待中";
                statusIcon = cloudSyncIcon;
                updateStatusView(cloudStatusHolder, statusIcon, statusText, true);
                break;
            case CLOUD_SAVE_DOING:
                statusText = "上传中";
                statusIcon = cloudSyncIcon;
                updateStatusView(cloudStatusHolder, statusIcon, statusText, true);
                break;
            case CLOUD_SAVE_FAIL:
                statusText = "重试";
                statusIcon = cloudSyncFailIcon;
                updateStatusView(cloudStatusHolder, statusIcon, statusText, true);
                break;
            case CLOUD_SAVE_COMPLETE:
                // For example, with highDownload true the label reads the uploaded text; with it
                // false it reads the view text. Both use the ok icon.
                statusText = highDownload ? "已上云" : "查看";
                statusIcon = cloudSyncOkIcon;
                updateStatusView(cloudStatusHolder, statusIcon, statusText, true);
                break;
            case CLOUD_SAVE_DISABLE:
                // The null icon and text are never applied, because the hide branch of
                // updateStatusView does not touch them.
                updateStatusView(cloudStatusHolder, null, null, false);
                break;
            // Unhandled states leave the slot as it is; only cloudStatus changes.
            default:
                break;
        }
    }
    /**
     * 设置下载状态
     */
    private void setDownloadStatus(StatusType status) {
        // These resets run for every status, so leaving COMPLETE brings the speed line back. Only
        // COMPLETE hides it again. Statuses outside the five handled below change nothing else and
        // leave currentStatus unchanged.
        completeTipIcon.setVisibility(GONE);
        completeTipsView.setVisibility(GONE);
        playingTextSpeed.setVisibility(View.VISIBLE);
        String statusText;
        Drawable statusIcon;
        // PREPARE and DOWNLOADING look the same: a pause icon with the access_pause string, which
        // is also set as the content description.
        if (status == StatusType.PREPARE) {
            currentStatus = status;
            statusText = getResources().getString(R.string.access_pause);
            statusIcon = pauseIcon;
            updateStatusView(downloadStatusHolder, statusIcon, statusText, true);
        } else if (status == StatusType.DOWNLOADING) {
            currentStatus = status;
            statusText = getResources().getString(R.string.access_pause);
            statusIcon = pauseIcon;
            updateStatusView(downloadStatusHolder, statusIcon, statusText, true);
        } else if (status == StatusType.PAUSE) {
            currentStatus = status;
            statusText = "继续";
            statusIcon = beginIcon;
            updateStatusView(downloadStatusHolder, statusIcon, statusText, true);
        } else if (status == StatusType.COMPLETE) {
            // The more icon has no label; setText(null) leaves the text empty. highSpeedTextIcon
            // hidden here comes back only through setHighDownload while DOWNLOADING.
            currentStatus = status;
            statusText = null;
            statusIcon = moreIcon;
            updateStatusView(downloadStatusHolder, statusIcon, statusText,
                    true);
            playingTextSpeed.setVisibility(View.GONE);
            highSpeedTextIcon.setVisibility(GONE);

            completeTipIcon.setVisibility(VISIBLE);
            completeTipsView.setVisibility(VISIBLE);
            if (highDownload) {
                completeTipIcon.setImageDrawable(
                        ResourceUtil.getThemeDrawable("highdownload_indicator.png"));
                completeTipsView.setText("高速下载已完成");
            } else {
                // 隐藏高速下载【已完成】提示
                completeTipIcon.setVisibility(GONE);
                completeTipsView.setVisibility(GONE);
            }
            /* 上云状态恢复到初始化状态 */
            cloudStatus = StatusType.INIT;
            /* 已下载完成，显示上云入口 */
            setCloudStatus(StatusType.CLOUD_SAVE_IDLE);
        } else if (status == StatusType.FAIL) {
            currentStatus = status;
            statusText = "重试";
            statusIcon = retryIcon;
            updateStatusView(downloadStatusHolder, statusIcon, statusText, true);
            // Set after updateStatusView because that call resets the colour. The fail colour
            // stays until the next updateStatusView on this slot.
            downloadStatusHolder.text.setTextColor(
                    ResourceUtil.getColor("download_fail_text_color"));
        }
    }

    /**
     * Unlike enterSelectMode, this notifies the adapter with the tag, the new checked state and
     * the position.
     */
    private void setSelect(boolean select) {
        checkBox.setSelected(select);
        checkBox.setImageDrawable(select ? checkboxOnIcon : checkboxOffIcon);
        if (listener != null) {
            ((DownloadListViewAdapter) listener).selectItem(getTag(),
                    checkBox.isSelected(), position);
        }
    }

    /**
     * Hides both slots whatever their state or cloudDisabled. The initial checkbox state is set
     * without notifying the listener.
     */
    public void enterSelectMode(boolean selectCheck) {
        checkBox.setVisibility(View.VISIBLE);
        cloudStatusHolder.icon.setVisibility(GONE);
        cloudStatusHolder.text.setVisibility(GONE);
        cloudStatusHolder.container.setVisibility(GONE);
        downloadStatusHolder.container.setVisibility(GONE);
        checkBox.setSelected(selectCheck);
        checkBox.setImageDrawable(selectCheck ? checkboxOnIcon : checkboxOffIcon);
        selectMode = true;
    }

    /**
     * Makes the containers visible without rendering the state again, so they show their last icon
     * and text. The cloud slot stays hidden when cloudDisabled is true.
     */
    public void exitSelectMode() {
        selectMode = false;
        checkBox.setVisibility(GONE);
        if (!cloudDisabled) {
            cloudStatusHolder.container.setVisibility(VISIBLE);
            cloudStatusHolder.text.setVisibility(VISIBLE);
            cloudStatusHolder.icon.setVisibility(VISIBLE);
        }
        downloadStatusHolder.container.setVisibility(VISIBLE);
    }

    /**
     * 更新进度条渲染
     */
    public void updateProgressDrawable() {
        if (highDownload) {
            progressBar.setProgressDrawable(
                    ResourceUtil.getDrawableById(R.drawable.dl_progressbar_high));
        } else {
            Drawable drawable = new SolidColorDrawable(
                    ResourceUtil.getColor("download_task_progress_low_color"));
            progressBar.setProgressDrawable(drawable);
        }
    }

    public void setCanShowSectionTitle(boolean show) {
        sectionTitleView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Disabling also unchecks the row through setSelect(false), which notifies the adapter. In
     * select mode, onClick ignores disabled rows through isEnabled.
     */
    public void setEnable(boolean isEnable) {
        if (!isEnable) {
            setAlpha(0.5f);
            setSelect(false);
        } else {
            setAlpha(1f);
        }
        setEnabled(isEnable);
    }

    /**
     * 标记是否为高速下载
     */
    public void setHighDownload(boolean input) {
        highDownload = input;
        updateProgressDrawable();
        if (highDownload) {
            playingTextSpeed.setTextColor(
                    ResourceUtil.getColor("download_item_highspeed_text_color"));

            if (currentStatus == StatusType.DOWNLOADING) {
                highSpeedTextIcon.setVisibility(VISIBLE);
            } else { // 未下载
                highSpeedTextIcon.setVisibility(GONE);
            }
        } else {
            playingTextSpeed.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            highSpeedTextIcon.setVisibility(GONE);
        }
    }

    public void setImageIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setImageIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setIsVideoCache(boolean isVideoCache) {
        this.isVideoCache = isVideoCache;
    }

    public void setListener(DownloadPageCallbacks listener) {
        this.listener = listener;
    }


    public void setPlayingButtonVisibility(boolean visiable) {
        if (visiable) {
            playingArea.setVisibility(View.VISIBLE);
        } else {
            playingArea.setVisibility(View.GONE);
        }
    }

    public void setPosition(int positin) {
        position = positin;
    }

    /**
     * The float is truncated toward zero. If the bar is above the new value, it is first set to 0.
     * For example, a bar at 60 with progress 42.7 goes to 0 and then 42. Values of 100 or more
     * become 100, so 120.5 gives 100. Values below 0 are passed on unclamped.
     */
    public synchronized void setProgress(float progress) {
        int imprecise = (int) progress;
        if (progressBar.getProgress() > progress) {
            progressBar.setProgress(0);
        }
        if (imprecise >= 100) {
            imprecise = 100;
        }
        progressBar.setProgress(imprecise);

    }

    public void setSectionTitle(String title) {
        sectionTitleView.setText(title);
    }

    public void setSpeedText(String value) {
        playingTextSpeed.setText(value);
    }

    public void setTextProgress(String value) {
        playingTextSize.setText(value);
    }

    public void setTitle(String value) {
        titleView.setText(value);
    }

    public void showConnecting() {
        playingTextSpeed.setText("连接中");
        setDownloadStatus(StatusType.PREPARE);
        progressBar.setVisibility(VISIBLE);

    }

    public void showPaused() {
        progressBar.setVisibility(VISIBLE);
        // Steps the bar back by one, so for example 50 becomes 49 through the reset to 0 in
        // setProgress. At 0 this passes -1.
        setProgress(progressBar.getProgress()-1);
        setDownloadStatus(StatusType.PAUSE);
        playingTextSpeed.setText("暂停");

    }

    public void showDownloading() {
        progressBar.setVisibility(VISIBLE);
        setDownloadStatus(StatusType.DOWNLOADING);
    }

    public void showDownloadFailed(String errorCode) {
        // Same one-step rollback as showPaused.
        setProgress(progressBar.getProgress()-1);
        setDownloadStatus(StatusType.FAIL);
        // The speed line is reused for the error code and turned gray, overriding any high-speed
        // colour from setHighDownload.
        playingTextSpeed.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        playingTextSpeed.setText(errorCode);
    }

    /**
     * setHighDownload must already be set: setDownloadStatus uses highDownload to show or hide the
     * completion tip. This method replaces the tip text only when highDownload is true.
     */
    public void onDownloadComplete(DownloadRecord r) {
        progressBar.setVisibility(GONE);
        setDownloadStatus(StatusType.COMPLETE);

        if (highDownload) {
            /* 高速下载胶囊下载耗时 */
            long cost = r.getFinishTime() - r.getStartTime();
            if (DownloadCostUtil.isWithinCostThreshold(cost)) {
                completeTipsView.setText("高速下载完成 耗时" + DateFormatUtil.formatDuration(cost));
            }
        }
    }

    public Drawable getImageIconDrawable() {
        return iconView.getDrawable();
    }

    public int getPosition() {
        return position;
    }

    // cloud
    /** Shows the given cloud-save state in the status slot. */
    public void updateCloudStatus(StatusType status) {
        setCloudStatus(status);
    }

    /**
     * Each of these wrappers stores and renders one fixed cloud state through setCloudStatus.
     * updateCloudStatus and showCloudStatus take any state.
     */
    public void showCloudQueued() {
        setCloudStatus(StatusType.CLOUD_SAVE_QUEUE);
    }

    public void showCloudIdle() {
        setCloudStatus(StatusType.CLOUD_SAVE_IDLE);
    }

    public void showCloudStatus(StatusType type) {
        setCloudStatus(type);
    }

    public void showCloudUploading() {
        setCloudStatus(StatusType.CLOUD_SAVE_DOING);
    }

    public void showCloudFail() {
        setCloudStatus(StatusType.CLOUD_SAVE_FAIL);
    }

    public void showCloudComplete() {
        setCloudStatus(StatusType.CLOUD_SAVE_COMPLETE);
    }

    public void showCloudIdleHighDownload() {
        setCloudStatus(StatusType.CLOUD_SAVE_IDLE_HIGH_DOWN);
    }

    public void showCloudHighDownloading() {
        setCloudStatus(StatusType.CLOUD_SAVE_HIGH_DOWN_ING);
    }


    public void showCloudRewardAd() {
        setCloudStatus(StatusType.CLOUD_SAVE_HIGH_DOWN_REWARD_AD);
    }
    public ImageView  getIconImageView() {
        return iconView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Long clicks are ignored in select mode. Returning true in every case marks the long
        // click as handled.
        if (listener != null) {
            if (!selectMode) {
                ((DownloadListViewAdapter) listener).onItemLongClick(position, getTag(), v);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // In select mode, any click, on a slot or the item body, toggles the checkbox. Disabled
        // rows stay unchanged.
        if (selectMode) {
            if (isEnabled()) {
                setSelect(!checkBox.isSelected());
            }
        } else {
            if (listener != null) {
                // Routing: the download slot sends true with an empty tag and the cloud slot sends
                // cloudStatus. The item body plays while downloading when the play area is
                // visible, and otherwise opens the item with false and main_item.
                if (v == downloadStatusHolder.container) {
                    ((DownloadListViewAdapter) listener).onItemDownloadClick(position, getTag(), v, true, "");
                } else if (v == cloudStatusHolder.container) {
                    ((DownloadListViewAdapter) listener).onSaveToCloudClick(position, getTag(), v, cloudStatus);
                } else {
                    if (playingArea.getVisibility() == VISIBLE) {
                        ((DownloadListViewAdapter) listener).onPlayWhileDownloadClick(position);
                    } else {
                        ((DownloadListViewAdapter) listener).onItemDownloadClick(position, getTag(), v, false, "main_item");
                    }
                }
            }
        }
    }
}
