/*
 * Section header row of the subtitle panel, 37dp high. In portrait, its title is indented by a
 * 30dp start guideline, and when given subtitle info it shows the raw file name.
 */
package com.alrivik.feature.player.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.bririlin.browser.R;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

import app.sysinfo.DimenUtil;

public class VideoSubtitleHeaderItemView extends VideoSubtitleBaseItemView {

    private Guideline startGuideline;
    private TextView titleView;

    public VideoSubtitleHeaderItemView(Context context) {
        super(context);
    }

    public VideoSubtitleHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSubtitleHeaderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_subtitle_panel_header_item;
    }

    @Override
    protected void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(37.0F)));
        startGuideline = findViewById(R.id.guideline_video_subtitle_panel_header_item_start);
        titleView = findViewById(R.id.tv_video_subtitle_panel_header_item_title);
    }

    @Override
    protected void setScreenPortrait(boolean portrait) {
        // Landscape puts the start guideline at 0, so the title sits flush with the row's start
        // edge; only the start side changes with orientation.
        startGuideline.setGuidelineBegin(portrait ? DimenUtil.dpToPx(30.0F) : 0);
    }

    @Override
    protected void setSubtitleInfo(VideoSubtitleInfo info) {
        super.setSubtitleInfo(info);
        // A null info keeps the title that was shown before instead of clearing it.
        if (info != null) {
            titleView.setText(info.fileName);
        }
    }
}
