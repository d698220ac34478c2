/*
 * Footer row of the subtitle panel, 42 dp tall and full width, whose only text is the title of a
 * VideoSubtitlePullStatus. setPullStatus remembers the last status and rewrites the title only
 * when the status changes.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

import app.sysinfo.DimenUtil;

import java.util.Objects;

public class VideoSubtitleFooterItemView extends VideoSubtitleBaseItemView {
    /**
     * Stays null until the first setPullStatus, so the first call always sets the title.
     */
    private VideoSubtitlePullStatus pullStatus;
    private TextView titleView;

    public VideoSubtitleFooterItemView(Context context) {
        super(context);
    }

    public VideoSubtitleFooterItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VideoSubtitleFooterItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected int getLayoutId() {
        return R.layout.video_subtitle_panel_footer_item;
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void initViews() {
        // -1 is MATCH_PARENT width.
        int dimen = DimenUtil.dp(42.0f);
        setLayoutParams(new ViewGroup.LayoutParams(-1, dimen));
        titleView = findViewById(R.id.tv_video_subtitle_panel_footer_item_title);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleBaseItemView
    protected void setScreenPortrait(boolean z) {
        // Orientation does not affect this row.
        super.setScreenPortrait(z);
    }

    @SuppressLint({"LongLogTag"})
    public void setPullStatus(@NonNull VideoSubtitlePullStatus videoSubtitlePullStatus) {
        Objects.toString(videoSubtitlePullStatus);
        // Ordinal equality is the same as enum identity here. A repeated status, such as LOADING
        // followed by LOADING, returns here and leaves the text alone.
        if (this.pullStatus != null && videoSubtitlePullStatus.ordinal() == this.pullStatus.ordinal()) {
            return;
        }
        this.pullStatus = videoSubtitlePullStatus;
        titleView.setText(videoSubtitlePullStatus.getTitle());
    }
}
