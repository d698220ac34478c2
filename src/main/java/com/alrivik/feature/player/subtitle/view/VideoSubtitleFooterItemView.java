/*
 * Footer row for the subtitle panel, fixed at 42dp, whose layout supplies a title view. It adds
 * nothing for orientation or subtitle info beyond the base class's no-op hooks.
 */
package com.alrivik.feature.player.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlin.browser.R;

import app.sysinfo.DimenUtil;

public class VideoSubtitleFooterItemView extends VideoSubtitleBaseItemView {
    public VideoSubtitleFooterItemView(Context context) {
        super(context);
    }

    public VideoSubtitleFooterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSubtitleFooterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_subtitle_panel_footer_item;
    }

    @Override
    protected void initViews() {
        // Like the other panel rows, this row's own size is set in code during construction: full
        // width and 42dp high.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(42.0F)));
        TextView titleView = findViewById(R.id.tv_video_subtitle_panel_footer_item_title);
    }

    @Override
    protected void setScreenPortrait(boolean portrait) {
        super.setScreenPortrait(portrait);
    }

}
