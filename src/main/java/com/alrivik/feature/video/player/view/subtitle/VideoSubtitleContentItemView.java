/*
 * One selectable subtitle row in the panel. After the base class inflates the content layout,
 * initViews sizes the row and looks up its guidelines, highlight, title and check icon.
 * setSubtitleInfo writes the display name from SubtitleUtils into the title, setScreenPortrait
 * moves the side guidelines and swaps the highlight drawable, and setSelected shows or hides the
 * highlight and icon together.
 */
package com.alrivik.feature.video.player.view.subtitle;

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
    private Guideline endGuideline;
    private ImageView selectBackground;
    private Guideline startGuideline;
    private TextView titleView;
    private ImageView confirmIcon;

    public VideoSubtitleContentItemView(Context context) {
        super(context);
    }

    public VideoSubtitleContentItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VideoSubtitleContentItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected int getLayoutId() {
        return R.layout.video_subtitle_panel_content_item;
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void initViews() {
        // Sets full width (-1 is MATCH_PARENT) and a fixed 50 dp height; this runs from the base
        // constructor.
        int dimen = DimenUtil.dp(50.0f);
        setLayoutParams(new ViewGroup.LayoutParams(-1, dimen));
        startGuideline = findViewById(R.id.guideline_video_subtitle_panel_content_item_start);
        endGuideline = findViewById(R.id.guideline_video_subtitle_panel_content_item_end);
        selectBackground = findViewById(R.id.iv_video_subtitle_panel_content_item_select_bg);
        titleView = findViewById(R.id.tv_video_subtitle_panel_content_item_title);
        confirmIcon = findViewById(R.id.iv_video_subtitle_panel_content_item_confirm);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void setScreenPortrait(boolean portrait) {
        int selectBgRes = 0;
        // Portrait insets both sides by 30 dp and uses the portrait highlight. Landscape has no
        // start inset, a 10 dp end inset and the landscape highlight.
        startGuideline.setGuidelineBegin(portrait ? DimenUtil.dp(30.0f) : 0);
        Guideline guideline = endGuideline;
        int dimen = DimenUtil.dp(portrait ? 30.0f : 10.0f);
        if (portrait) {
            selectBgRes = R.drawable.video_panel_item_select_portrait_bg;
        } else {
            selectBgRes = R.drawable.video_panel_item_select_landscape_bg;
        }
        guideline.setGuidelineEnd(dimen);
        selectBackground.setBackground(ResourceUtil.getDrawable(selectBgRes));
    }

    @Override
    public void setSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps both views' sizes in the constraint layout. The View's
        // own selected state is not updated, because super is not called.
        selectBackground.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        confirmIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    public void setSubtitleInfo(@NonNull VideoSubtitleInfo videoSubtitleInfo) {
        // The title comes from SubtitleUtils.getDisplayName, unlike the header row, which shows
        // the raw fileName.
        titleView.setText(SubtitleUtils.getDisplayName(videoSubtitleInfo));
    }
}
