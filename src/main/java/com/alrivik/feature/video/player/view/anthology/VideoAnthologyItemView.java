/*
 * Row view for one anthology episode, built from an inflated layout. setAnthologyInfo binds a
 * cover image, a title, a watch-progress line from the play history and either the duration or the
 * update time, depending on scene type. setScreenPortrait sets the start inset and selection
 * background for the orientation, and setSelected toggles the highlight, mask and looping playing
 * animation. All three only change child views found once in the constructor, so they can be
 * called repeatedly and in any order.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bumptech.glide.load.model.GlideUrl;
import com.bririlin.browser.R;
import com.alrivik.feature.video.anthology.VideoAnthologyHelper;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import app.sysinfo.DimenUtil;

import app.playhistory.PlayHistoryManager;
import app.playhistory.PlayHistoryItem;
import app.glide.GlideApp;

public class VideoAnthologyItemView extends ConstraintLayout {
    private Guideline startGuideline;
    private Guideline endGuideline;
    private ImageView selectBackground;
    private RoundedImageView coverImage;
    private ImageView maskImage;
    private LottieAnimationViewEx playingAnimation;
    private TextView titleView;
    private TextView recordView;
    private TextView durationView;
    private TextView updatedTimeView;

    public VideoAnthologyItemView(Context context) {
        this(context, null);
    }

    public VideoAnthologyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAnthologyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children here, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.video_anthology_panel_item, this);
        // Full width, with height wrapping the content; a parent that adds this view with its own
        // params replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        startGuideline = findViewById(R.id.guideline_video_anthology_panel_item_start);
        endGuideline = findViewById(R.id.guideline_video_anthology_panel_item_end);
        selectBackground = findViewById(R.id.iv_video_anthology_panel_item_select_bg);
        coverImage = findViewById(R.id.iv_video_anthology_panel_item_cover);
        maskImage = findViewById(R.id.iv_video_anthology_panel_item_mask);
        playingAnimation = findViewById(R.id.lottie_video_anthology_panel_item_playing);
        titleView = findViewById(R.id.tv_video_anthology_panel_item_title);
        recordView = findViewById(R.id.tv_video_anthology_panel_item_record);
        durationView = findViewById(R.id.tv_video_anthology_panel_item_duration);
        updatedTimeView = findViewById(R.id.tv_video_anthology_panel_item_updated_time);
        coverImage.setCornerRadius(ResourceUtil.convertDipToPixels(6));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playingAnimation.setAnimation("lottie/anthology/playing/data.json");
        // A repeat count of -1 is Lottie's infinite value, so the playing animation loops while it
        // runs.
        playingAnimation.setRepeatCount(-1);
    }

    public void setAnthologyInfo(@NonNull VideoAnthologyInfo anthologyInfo) {
        anthologyInfo.toString();
        String coverUrl = anthologyInfo.getBigThumbnailUrl();
        // A missing URL clears the drawable so that no earlier cover is left showing.
        if (TextUtils.isEmpty(coverUrl)) {
            coverImage.setImageDrawable(null);
        } else {
            GlideUrl glideUrl = VideoAnthologyHelper.buildGlideUrl(coverUrl);
            // Glide loads asynchronously into coverImage, with the request tied to this view.
            GlideApp.with(this).load(glideUrl).into(coverImage);
        }
        titleView.setText(VideoAnthologyHelper.stripExtension(anthologyInfo.fileName));
        String fid = anthologyInfo.fid;
        // With an empty fid the record text shows the no-record string.
        if (!TextUtils.isEmpty(fid)) {
            PlayHistoryItem item = PlayHistoryManager.getInstance().findByFid(fid);
            // A stored entry counts only when its position is above zero; otherwise the no-record
            // text is shown, as for an empty fid.
            if (item != null && item.position > 0 && item.duration >= 0) {
                // Percent watched, clamped to 1..100: position 30 of 120 gives 25; position 1 of
                // 1000 gives 0, raised to 1 so any started episode shows progress; a position
                // beyond the duration caps at 100, and duration 0 yields Infinity, cast to
                // Integer.MAX_VALUE, then 100.
                int progress = Math.max(1, Math.min((int) (item.position * 100.0f / item.duration), 100));
                recordView.setText(getResources().getString(R.string.video_anthology_play_record_progress, progress));
            } else {
                recordView.setText(ResourceUtil.getString(R.string.video_anthology_play_no_record));
            }
        } else {
            recordView.setText(ResourceUtil.getString(R.string.video_anthology_play_no_record));
        }
        // Scene type 3 swaps the duration line for the update-time line; every other scene type
        // shows the duration.
        if (anthologyInfo.sceneType == 3) {
            durationView.setVisibility(View.GONE);
        } else {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(VideoAnthologyHelper.formatDuration(anthologyInfo.duration));
        }

        if (anthologyInfo.sceneType == 3) {
            updatedTimeView.setVisibility(View.VISIBLE);
            updatedTimeView.setText(VideoAnthologyHelper.formatPublishTime(anthologyInfo.taskUpdatedAt));
        } else {
            updatedTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait indents the start guideline by 30dp and landscape by 0; the end guideline is always
     * 0, and the selection background drawable follows the orientation.
     */
    public void setScreenPortrait(boolean isPortrait) {
        int start;
        if (isPortrait) {
            int densityDpi = ResourceUtil.sDensityDpi;
            start = DimenUtil.dpToPx(30.0f);
        } else {
            start = 0;
        }
        startGuideline.setGuidelineBegin(start);
        endGuideline.setGuidelineEnd(0);
        int selectBgDrawableId = isPortrait ? R.drawable.video_panel_item_select_portrait_bg
                : R.drawable.video_panel_item_select_landscape_bg;
        selectBackground.setBackground(ResourceUtil.getDrawable(selectBgDrawableId));
    }

    @Override
    public void setSelected(boolean selected) {
        // The selection background becomes INVISIBLE, keeping its space, while the mask and
        // animation become GONE; deselecting only changes visibility.
        selectBackground.setVisibility(selected ? VISIBLE : INVISIBLE);
        maskImage.setVisibility(selected ? VISIBLE : GONE);
        playingAnimation.setVisibility(selected ? VISIBLE : GONE);
        if (selected) {
            // playAnimation runs on every selecting call, so the looping animation plays whenever
            // the row is shown as selected.
            playingAnimation.playAnimation();
        }
    }
}
