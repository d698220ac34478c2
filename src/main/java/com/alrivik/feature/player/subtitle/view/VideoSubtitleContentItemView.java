/*
 * Selectable subtitle row of the panel. initViews fixes its height and finds the guidelines,
 * selection background, title and check icon. The setters then switch insets and background
 * between portrait and landscape, toggle the selection visuals, and show the subtitle's display
 * name.
 */
package com.alrivik.feature.player.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import app.subtitle.SubtitleUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class VideoSubtitleContentItemView extends VideoSubtitleBaseItemView {

    private Guideline startGuideline;
    private Guideline endGuideline;
    private ImageView selectBgView;
    private TextView titleView;
    private ImageView confirmView;

    public VideoSubtitleContentItemView(Context context) {
        super(context);
    }

    public VideoSubtitleContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSubtitleContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_subtitle_panel_content_item;
    }

    @Override
    protected void initViews() {
        // The row is full width and a fixed 50dp high; these params are set during construction,
        // before the row can have any parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50.0F)));
        startGuideline = findViewById(R.id.guideline_video_subtitle_panel_content_item_start);
        endGuideline = findViewById(R.id.guideline_video_subtitle_panel_content_item_end);
        selectBgView = findViewById(R.id.iv_video_subtitle_panel_content_item_select_bg);
        titleView = findViewById(R.id.tv_video_subtitle_panel_content_item_title);
        confirmView = findViewById(R.id.iv_video_subtitle_panel_content_item_confirm);
    }

    @Override
    protected void setScreenPortrait(boolean portrait) {
        // Portrait insets the content by 30dp at both ends, while landscape uses 0 at the start
        // and 10dp at the end; a background drawable matching the orientation is chosen.
        startGuideline.setGuidelineBegin(portrait ? DimenUtil.dpToPx(30.0F) : 0);
        endGuideline.setGuidelineEnd(portrait ? DimenUtil.dpToPx(30.0F) : DimenUtil.dpToPx(10.0F));
        int resId = (portrait ? R.drawable.video_panel_item_select_portrait_bg : R.drawable.video_panel_item_select_landscape_bg);
        selectBgView.setBackground(ResourceUtil.getDrawable(resId));
    }

    @Override
    public void setSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the space of the background and check icon, so
        // selecting a row does not shift its layout; both views always share one visibility.
        selectBgView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        confirmView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSubtitleInfo(@NonNull VideoSubtitleInfo info) {
        // The shown text comes from SubtitleUtils.getDisplayName, unlike the header row, which
        // shows the raw file name.
        String title = SubtitleUtils.getDisplayName(info);
        titleView.setText(title);
    }
}
