/*
 * Draws the footer row of the resolution list. initViews fixes it at full width and 42 dp height
 * and caches the title and arrow icon. setResolution shows the resolution's display title, with
 * the gradient always on, beside a tinted arrow drawable. The adapter sends taps on this row to
 * onFooterClick rather than onItemClick.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.ui.resource.ResourceUtil;

import ui.text.GradientUtils;

public class VideoResolutionFooterItemView extends VideoResolutionBaseItemView {

    private TextView titleView;
    private ImageView iconView;

    public VideoResolutionFooterItemView(Context context) {
        super(context);
    }

    public VideoResolutionFooterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoResolutionFooterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_resolution_panel_item_footer;
    }

    @Override
    protected void initViews() {
        int width = ResourceUtil.screenWidth;
        int height = DimenUtil.dpToPx(42f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        titleView = findViewById(R.id.tv_video_resolution_panel_item_footer);
        iconView = findViewById(R.id.iv_video_resolution_panel_item_footer);
    }

    @Override
    protected void setResolution(@NonNull Resolution resolution) {
        titleView.setText(resolution.getDisplayTitle());
        // The gradient is forced on here, unlike content rows, where it follows isVipStyle.
        GradientUtils.applyTextGradient(titleView, true);
        Drawable drawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", -9324, 320);
        iconView.setBackground(drawable);
    }
}
