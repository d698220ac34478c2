/*
 * Settings row of the subtitle panel, with a text-size radio group and a delay adjuster.
 * setSubtitleSettingInfo stores the given settings object, checks the radio button matching its
 * text size and refreshes the delay views. The radio listener maps the checked button back to a
 * size, and the reduce and increase areas step the stored delay, redraw it and report the new
 * value. Both kinds of change reach the outside only through the single SettingListener, which may
 * be unset.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import app.subtitle.SubtitleConfigReader;
import app.subtitle.SubtitleUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo;
import com.alrivik.ui.resource.ResourceUtil;

public class VideoSubtitleSettingView extends VideoSubtitleBaseItemView {
    private View increaseArea;
    private Group delayGroup;
    private ImageView increaseButton;
    private RadioGroup radioGroup;
    private TextView delayText;
    private View reduceArea;
    private SettingListener settingListener;
    /**
     * Holds the caller's object itself, not a copy, so the delay buttons change its delayTime in
     * place.
     */
    private VideoSubtitleSettingInfo settingInfo;
    private ImageView reduceButton;

    public VideoSubtitleSettingView(Context context) {
        super(context);
    }

    public VideoSubtitleSettingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VideoSubtitleSettingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void updateDelayViews(@NonNull VideoSubtitleSettingInfo videoSubtitleSettingInfo) {
        // The whole group of six delay views hides with GONE when the subtitle does not support
        // delay.
        this.delayGroup.setVisibility(videoSubtitleSettingInfo.supportDelay ? View.VISIBLE : View.GONE);
        this.reduceButton.setBackground(ResourceUtil.getDrawable("video_subtitle_time_reduce.png"));
        this.increaseButton.setBackground(ResourceUtil.getDrawable("video_subtitle_time_increase.png"));
        // delayTime is divided by 1000 before formatting, so 1500 becomes 1.5 and -500 becomes
        // -0.5.
        this.delayText.setText(getResources().getString(R.string.video_subtitle_offset_time_value_unit, SubtitleUtils.formatDelta(((double) videoSubtitleSettingInfo.delayTime) * 1.0d / 1000.0d)));
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected int getLayoutId() {
        return R.layout.video_subtitle_panel_setting_item;
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void initViews() {
        // Full width (-1, MATCH_PARENT) and a height that wraps its content (-2).
        setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        this.radioGroup = (RadioGroup) findViewById(R.id.rg_video_subtitle_setting_item);
        this.reduceButton = (ImageView) findViewById(R.id.iv_video_subtitle_setting_item_offset_time_reduce);
        this.reduceArea = findViewById(R.id.iv_video_subtitle_setting_item_offset_time_reduce_area);
        this.delayText = (TextView) findViewById(R.id.tv_video_subtitle_setting_item_offset_time);
        this.increaseButton = (ImageView) findViewById(R.id.iv_video_subtitle_setting_item_offset_time_Increase);
        this.increaseArea = findViewById(R.id.iv_video_subtitle_setting_item_offset_time_Increase_area);
        this.delayGroup = (Group) findViewById(R.id.group_video_subtitle_setting_item_offset_time);
        // Binds the six delay views to the group, so one visibility call in updateDelayViews shows
        // or hides them all.
        this.delayGroup.setReferencedIds(new int[]{R.id.tv_video_subtitle_setting_item_offset_time_title,
                R.id.iv_video_subtitle_setting_item_offset_time_Increase,
                R.id.iv_video_subtitle_setting_item_offset_time_Increase_area,
                R.id.tv_video_subtitle_setting_item_offset_time,
                R.id.iv_video_subtitle_setting_item_offset_time_reduce,
                R.id.iv_video_subtitle_setting_item_offset_time_reduce_area});
        // Maps small, middle and big to 16, 26 and 32, and the default button or any other id
        // gives 20. setSubtitleSettingInfo matches the same numbers, so both places must change
        // together.
        this.radioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            int selectedSize;
            if (checkedId == R.id.rb_video_subtitle_setting_item_small) {
                selectedSize = 16;
            } else if (checkedId == R.id.rb_video_subtitle_setting_item_middle) {
                selectedSize = 26;
            } else if (checkedId == R.id.rb_video_subtitle_setting_item_big) {
                selectedSize = 32;
            } else {
                selectedSize = 20;
            }
            if (VideoSubtitleSettingView.this.settingListener != null) {
                VideoSubtitleSettingView.this.settingListener.onTextSizeSelected(selectedSize);
            }
        });
        this.reduceArea.setOnClickListener(view -> {
            // Taps are ignored until settings are set, and only count when the settings support
            // delay. Each tap lowers delayTime by the configured step, for example from 0 to -500
            // if the step were 500, then redraws the views and reports the new value.
            if (this.settingInfo != null && this.settingInfo.supportDelay) {
                this.settingInfo.delayTime -= SubtitleConfigReader.getSubDelayTimeChange();
                updateDelayViews(this.settingInfo);
                long newDelay = this.settingInfo.delayTime;
                if (this.settingListener != null) {
                    this.settingListener.onDelayChanged(newDelay);
                }
            }
        });
        this.increaseArea.setOnClickListener(view -> {
            // Mirrors the reduce handler but adds one step to delayTime.
            if (this.settingInfo != null && this.settingInfo.supportDelay) {
                this.settingInfo.delayTime += SubtitleConfigReader.getSubDelayTimeChange();
                updateDelayViews(this.settingInfo);
                long newDelay = this.settingInfo.delayTime;
                if (this.settingListener != null) {
                    this.settingListener.onDelayChanged(newDelay);
                }
            }
        });
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void setScreenPortrait(boolean isPortrait) {
        // Orientation does not change this row.
        super.setScreenPortrait(isPortrait);
    }

    /**
     * Only one listener is held, so a new call replaces the previous one.
     */
    public void setSettingListener(@NonNull SettingListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void setSubtitleInfo(@NonNull VideoSubtitleInfo videoSubtitleInfo) {
        super.setSubtitleInfo(videoSubtitleInfo);
        VideoSubtitleSettingInfo videoSubtitleSettingInfo = videoSubtitleInfo.settingInfo;
        // Without setting info, the current radio and delay state stay as they were.
        if (videoSubtitleSettingInfo == null) {
            return;
        }
        setSubtitleSettingInfo(videoSubtitleSettingInfo);
    }

    public void setSubtitleSettingInfo(@NonNull VideoSubtitleSettingInfo videoSubtitleSettingInfo) {
        this.settingInfo = videoSubtitleSettingInfo;
        // Text sizes 16, 26 and 32 select their own buttons, and any other size, including 20,
        // selects the default button; for example, a saved 18 checks default. RadioGroup.check
        // notifies the checked-change listener when the selection changes, so this can report a
        // size back, which would be 20 for that 18.
        int radioId = R.id.rb_video_subtitle_setting_item_default;
        int savedSize = videoSubtitleSettingInfo.textSize;
        if (savedSize != 16) {
            if (savedSize != 26) {
                if (savedSize == 32) {
                    radioId = R.id.rb_video_subtitle_setting_item_big;
                }
            } else {
                radioId = R.id.rb_video_subtitle_setting_item_middle;
            }
        } else {
            radioId = R.id.rb_video_subtitle_setting_item_small;
        }
        this.radioGroup.check(radioId);
        updateDelayViews(videoSubtitleSettingInfo);
    }

    public interface SettingListener {
        void onTextSizeSelected(int selectedSize);

        void onDelayChanged(long newDelay);
    }

}
