/*
 * Header row of the subtitle panel, 37 dp tall and full width, showing a subtitle's raw file name.
 * setScreenPortrait sets the start guideline to 30 dp in portrait and to 0 in landscape.
 * setSubtitleInfo ignores null info and keeps the previous title.
 */
package com.alrivik.feature.video.player.view.subtitle;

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

    public VideoSubtitleHeaderItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VideoSubtitleHeaderItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected int getLayoutId() {
        return R.layout.video_subtitle_panel_header_item;
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void initViews() {
        // Runs from the base constructor right after inflation; -1 is MATCH_PARENT width.
        int dimen = DimenUtil.dp(37.0f);
        setLayoutParams(new ViewGroup.LayoutParams(-1, dimen));
        startGuideline = findViewById(R.id.guideline_video_subtitle_panel_header_item_start);
        titleView = findViewById(R.id.tv_video_subtitle_panel_header_item_title);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void setScreenPortrait(boolean z) {
        Guideline guideline = startGuideline;
        int dimen = 0;
        // Portrait gets a 30 dp start inset, and landscape sets the guideline back to 0.
        if (z) {
            dimen = DimenUtil.dp(30.0f);
        }
        guideline.setGuidelineBegin(dimen);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void setSubtitleInfo(VideoSubtitleInfo videoSubtitleInfo) {
        super.setSubtitleInfo(videoSubtitleInfo);
        if (videoSubtitleInfo != null) {
            // Uses fileName directly rather than the display name that the content rows use.
            this.titleView.setText(videoSubtitleInfo.fileName);
        }
    }
}
