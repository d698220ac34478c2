/*
 * A fixed-width card for one anthology episode in a horizontal list, showing cover, title,
 * play-record progress and either duration or publish time. setAnthologyInfo binds an item and
 * skips reloading the cover when its URL matches the last one requested. setSelected changes the
 * playing animation, the border stroke and the cover padding. When selected, it also replaces the
 * record text with a watching label. setSelected(false) does not put the record text back; only
 * the next setAnthologyInfo sets it again.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.model.GlideUrl;
import imageloader.ImageLoader;
import com.bririlin.browser.R;
import com.alrivik.feature.video.anthology.VideoAnthologyHelper;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import java.util.Objects;

import app.sysinfo.DimenUtil;

import app.playhistory.PlayHistoryItem;
import app.playhistory.PlayHistoryManager;

public class VideoAnthologyHorizonItemView extends ConstraintLayout {

    private LottieAnimationViewEx playingAnimation;
    private LinearLayout recordLayout;
    private TextView recordView;
    private TextView durationView;
    private RoundedImageView coverView;
    private TextView titleView;
    /**
     * A single drawable reused by every setSelected call; its stroke is changed in place and it is
     * reassigned as the cover background.
     */
    private final GradientDrawable selectedBackground = new GradientDrawable();
    /**
     * The last thumbnail URL sent to the loader, used so that rebinding the same item does not
     * reload its cover.
     */
    private String loadedUrl;

    public VideoAnthologyHorizonItemView(Context context) {
        this(context, null);
    }

    public VideoAnthologyHorizonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAnthologyHorizonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.video_anthology_panel_horizon_item, this);
        int padding = ResourceUtil.padding;
        int width = DimenUtil.dpToPx(150.0F);
        // The card sets its own size: 150dp wide, with a height of -2 (WRAP_CONTENT) and a 16dp
        // start margin.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, -2);
        layoutParams.setMarginStart(DimenUtil.dpToPx(16.0F));
        setLayoutParams(layoutParams);

        coverView = findViewById(R.id.iv_video_anthology_panel_item_cover);
        playingAnimation = findViewById(R.id.lottie_video_anthology_panel_item_playing);
        titleView = findViewById(R.id.tv_video_anthology_panel_item_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A value of 1 is Layout.BREAK_STRATEGY_HIGH_QUALITY for wrapping the title.
            titleView.setBreakStrategy(1);
        }
        recordLayout = findViewById(R.id.ll_video_anthology_panel_item_record);
        recordView = findViewById(R.id.tv_video_anthology_panel_item_record);
        durationView = findViewById(R.id.tv_video_anthology_panel_item_duration);

        coverView.setCornerRadius(ResourceUtil.dpToPx(8.0F));
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        playingAnimation.setAnimation("lottie/anthology/playing/data.json");
        // A value of -1 is Lottie's INFINITE, so the playing animation repeats until it is hidden.
        playingAnimation.setRepeatCount(-1);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ResourceUtil.dpToPx(5.0F));
        // A dark gray background with alpha 0xbf, about 75% opaque, behind the record text.
        drawable.setColor(0xbf222222);
        recordLayout.setBackground(drawable);
    }

    public void setAnthologyInfo(@NonNull VideoAnthologyInfo info) {
        info.toString();
        String bigThumbnailUrl = info.getBigThumbnailUrl();
        if (TextUtils.isEmpty(bigThumbnailUrl)) {
            // Clearing the image also resets the remembered URL, so a later bind with that
            // same URL loads it again.
            coverView.setImageDrawable(null);
            loadedUrl = null;
        } else if (!Objects.equals(bigThumbnailUrl, loadedUrl)) {
            loadedUrl = bigThumbnailUrl;
            GlideUrl glideUrl = VideoAnthologyHelper.buildGlideUrl(bigThumbnailUrl);
            ImageLoader.with(this).load(glideUrl).into(coverView);
        }
        titleView.setText(VideoAnthologyHelper.stripExtension(info.fileName));
        String fid = info.fid;
        // With no file id the record text shows that there is no record.
        if (!TextUtils.isEmpty(fid)) {
            PlayHistoryItem recordItem = PlayHistoryManager.getInstance().findByFid(fid);
            // Progress is position*100/duration, clamped to 1..100. For example, 30 of 120 gives
            // 25. A started record always shows at least 1%, and a position past the end shows
            // 100. With a duration of 0, the float division gives Infinity, which casts to
            // Integer.MAX_VALUE and is clamped to 100.
            if (recordItem != null && recordItem.position > 0 && recordItem.duration >= 0) {
                int progress = (int) (recordItem.position * 100.0f / recordItem.duration);
                progress = Math.max(1, Math.min(progress, 100));
                recordView.setText(getResources().getString(R.string.video_anthology_play_record_progress, progress));
            } else {
                recordView.setText(ResourceUtil.getString(R.string.video_anthology_play_no_record));
            }
        } else {
            recordView.setText(ResourceUtil.getString(R.string.video_anthology_play_no_record));
        }
        // Scene type 3 shows the publish time; every other scene type shows the formatted
        // duration.
        if (info.sceneType == 3) {
            durationView.setText(VideoAnthologyHelper.formatPublishTime(info.taskUpdatedAt));
        } else {
            durationView.setText(VideoAnthologyHelper.formatDuration(info.duration));
        }
    }

    @Override
    public void setSelected(boolean selected) {
        playingAnimation.setVisibility(selected ? View.VISIBLE : View.GONE);
        GradientDrawable selectedBackground = this.selectedBackground;
        selectedBackground.setCornerRadius(ResourceUtil.dpToPx(8.0F));
        if (selected) {
            playingAnimation.playAnimation();
            // Selected items get a 2dp white stroke and 2dp cover padding, so the cover sits
            // inside the border. Unselected items get a 1dp translucent stroke with matching 1dp
            // padding.
            selectedBackground.setStroke(DimenUtil.dpToPx(2.0F), 0xffffffff);
            int padding = DimenUtil.dpToPx(2.0F);
            coverView.setPadding(padding, padding, padding, padding);
            recordView.setTextColor(0xffffffff);
            recordView.setText("正在观看");
        } else {
            selectedBackground.setStroke(DimenUtil.dpToPx(1.0F), 0x3dffffff);
            int padding = DimenUtil.dpToPx(1.0F);
            coverView.setPadding(padding, padding, padding, padding);
            recordView.setTextColor(0xcce9ebff);
        }
        // The background is reassigned after its stroke changes, for both selected and unselected
        // states.
        coverView.setBackground(selectedBackground);
    }
}
