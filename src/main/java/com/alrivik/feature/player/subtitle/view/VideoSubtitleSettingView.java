/*
 * Shows the subtitle settings page, which holds text-size radio buttons and a delay offset row.
 * initViews binds the views and wires the offset touch areas. setSubtitleSettingInfo needs those
 * bindings in place; it stores the info, checks the radio button that matches the text size and
 * redraws the delay row. The plus and minus areas then edit delayTime on that stored object in
 * place and redraw, so the caller's instance carries the change. The delay row is shown only when
 * the info allows delay.
 */
package com.alrivik.feature.player.subtitle.view;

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

/**
 * 字幕面板设置页
 */
public class VideoSubtitleSettingView extends VideoSubtitleBaseItemView {

    public interface SettingListener {
    }

    private RadioGroup sizeRadioGroup;
    private ImageView reduceIcon;
    private View reduceArea;
    private TextView offsetTimeText;
    private ImageView increaseIcon;
    private View increaseArea;
    private Group offsetGroup;
    /**
     * Null until setSubtitleSettingInfo runs; the offset handlers return early while it is null.
     */
    private VideoSubtitleSettingInfo settingInfo;

    public VideoSubtitleSettingView(Context context) {
        super(context);
    }

    public VideoSubtitleSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSubtitleSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSettingListener(@NonNull SettingListener settingListener) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_subtitle_panel_setting_item;
    }

    @Override
    protected void initViews() {
        // Fills the parent's width and wraps the height of its content.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sizeRadioGroup = findViewById(R.id.rg_video_subtitle_setting_item);
        reduceIcon = findViewById(R.id.iv_video_subtitle_setting_item_offset_time_reduce);
        reduceArea = findViewById(R.id.iv_video_subtitle_setting_item_offset_time_reduce_area);
        offsetTimeText = findViewById(R.id.tv_video_subtitle_setting_item_offset_time);
        increaseIcon = findViewById(R.id.iv_video_subtitle_setting_item_offset_time_Increase);
        increaseArea = findViewById(R.id.iv_video_subtitle_setting_item_offset_time_Increase_area);

        offsetGroup = findViewById(R.id.group_video_subtitle_setting_item_offset_time);
        // The Group lets one setVisibility call show or hide the title, value, icons and their
        // larger touch areas together.
        offsetGroup.setReferencedIds(new int[] {
                R.id.tv_video_subtitle_setting_item_offset_time_title,
                R.id.iv_video_subtitle_setting_item_offset_time_Increase,
                R.id.iv_video_subtitle_setting_item_offset_time_Increase_area,
                R.id.tv_video_subtitle_setting_item_offset_time,
                R.id.iv_video_subtitle_setting_item_offset_time_reduce,
                R.id.iv_video_subtitle_setting_item_offset_time_reduce_area
        });

        sizeRadioGroup.setOnCheckedChangeListener((radioGroup, resId) -> {
        });

        // The listeners sit on the touch areas, not on the icons. Nothing clamps the value, so
        // repeated taps drive delayTime below zero; with a step of 500, a delay of 0 becomes -500.
        reduceArea.setOnClickListener(view -> {
            if (settingInfo == null || !settingInfo.supportDelay) {
                return;
            }
            settingInfo.delayTime -= SubtitleConfigReader.getSubDelayTimeChange();
            refreshDelayViews(settingInfo);
        });
        increaseArea.setOnClickListener(view -> {
            if (settingInfo == null || !settingInfo.supportDelay) {
                return;
            }
            // There is no upper bound either; each tap adds one configured step.
            settingInfo.delayTime += SubtitleConfigReader.getSubDelayTimeChange();
            refreshDelayViews(settingInfo);
        });
    }

    @Override
    protected void setSubtitleInfo(@NonNull VideoSubtitleInfo videoSubtitleInfo) {
        super.setSubtitleInfo(videoSubtitleInfo);
        VideoSubtitleSettingInfo info = videoSubtitleInfo.settingInfo;
        // Without setting info, the previous info and views stay as they were.
        if (info == null) {
            return;
        }
        setSubtitleSettingInfo(info);
    }

    public void setSubtitleSettingInfo(@NonNull VideoSubtitleSettingInfo settingInfo) {
        this.settingInfo = settingInfo;

        int id;
        // Only 32, 26 and 16 map to their own buttons; any other size, such as 20, checks the
        // default button.
        switch (settingInfo.textSize) {
            case 32:
                id = R.id.rb_video_subtitle_setting_item_big;
                break;
            case 26:
                id = R.id.rb_video_subtitle_setting_item_middle;
                break;
            case 16:
                id = R.id.rb_video_subtitle_setting_item_small;
                break;
            default:
                id = R.id.rb_video_subtitle_setting_item_default;
                break;
        }
        // check replaces any earlier selection in the group.
        sizeRadioGroup.check(id);
        refreshDelayViews(settingInfo);
    }


    @Override
    protected void setScreenPortrait(boolean isPortrait) {
        super.setScreenPortrait(isPortrait);
    }

    private void refreshDelayViews(@NonNull VideoSubtitleSettingInfo settingInfo) {
        // GONE also removes the touch areas from the layout, and the click guards still test
        // supportDelay on their own.
        offsetGroup.setVisibility(settingInfo.supportDelay ? View.VISIBLE : View.GONE);

        // The icons are looked up by file name on every refresh.
        reduceIcon.setBackground(ResourceUtil.getDrawable("video_subtitle_time_reduce.png"));
        increaseIcon.setBackground(ResourceUtil.getDrawable("video_subtitle_time_increase.png"));
        // Multiplying by 1d forces floating-point division, so a delayTime of 1500 becomes 1.5
        // rather than 1 before it goes to formatDelta and the unit string.
        String timeText = getResources().getString(R.string.video_subtitle_offset_time_value_unit, SubtitleUtils.formatDelta(settingInfo.delayTime * 1d / 1000));
        offsetTimeText.setText(timeText);
    }
}
