/*
 * Draws one ordinary resolution row. The base constructor inflates its layout and calls initViews,
 * which fixes the row at full width and 48 dp height and caches the frame, label, title and
 * description views. The adapter then calls setResolution on each bind, and setSelected to show or
 * hide the highlight frame. setResolution picks the frame by whether the right is normal, picks a
 * corner badge from the right, applies a gradient title when the resolution uses VIP style, and
 * shows the description only when it is non-empty.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.content.Context;
import android.text.TextUtils;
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

public class VideoResolutionContentItemView extends VideoResolutionBaseItemView {
    private ImageView frameView;
    private ImageView labelView;
    private TextView titleView;
    private TextView descView;

    public VideoResolutionContentItemView(Context context) {
        super(context);
    }

    public VideoResolutionContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoResolutionContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_resolution_panel_item_content;
    }

    @Override
    protected void initViews() {
        int width = ResourceUtil.screenWidth;
        int height = DimenUtil.dpToPx(48f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        frameView = findViewById(R.id.iv_video_resolution_panel_item_frame);
        labelView = findViewById(R.id.iv_video_resolution_panel_item_label);
        titleView = findViewById(R.id.tv_video_resolution_panel_item_title);
        descView = findViewById(R.id.tv_video_resolution_panel_item_desc);
    }

    @Override
    protected void setResolution(@NonNull Resolution resolution) {
        // Every right other than "normal" gets the svip frame.
        int bgRes = R.drawable.video_resolution_panel_item_frame_svip;
        if (TextUtils.equals(resolution.getRight(), "normal")) {
            bgRes = R.drawable.video_resolution_panel_item_frame_normal;
        }
        frameView.setBackgroundResource(bgRes);

        String rightStatus = resolution.getRight();
        if (TextUtils.isEmpty(rightStatus)) {
            labelView.setVisibility(GONE);
        } else {
            // raw_coupon and free_limit share the free-experience corner, svip and trial share the
            // svip corner, and normal hides the badge.
            switch (rightStatus) {
                case "raw_coupon":
                    labelView.setVisibility(VISIBLE);
                    labelView.setBackground(ResourceUtil.getDrawable("video_panel_item_corner_free_exp.png"));
                    break;
                case "svip":
                    labelView.setVisibility(VISIBLE);
                    labelView.setBackground(ResourceUtil.getDrawable("video_panel_item_corner_svip.png"));
                    break;
                case "normal":
                    labelView.setVisibility(GONE);
                    break;
                case "free_limit":
                    labelView.setVisibility(VISIBLE);
                    labelView.setBackground(ResourceUtil.getDrawable("video_panel_item_corner_free_exp.png"));
                    break;
                case "trial":
                    labelView.setVisibility(VISIBLE);
                    labelView.setBackground(ResourceUtil.getDrawable("video_panel_item_corner_svip.png"));
                    break;
            }
        }

        titleView.setText(resolution.getDisplayTitle());
        GradientUtils.applyTextGradient(titleView, resolution.isVipStyle());
        String desc = resolution.getDisplayDesc();
        descView.setText(desc);
        // Hidden when the text is null or empty, so a blank line takes no space.
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection shows only as the frame's visibility.
        frameView.setVisibility(selected ? VISIBLE : GONE);
    }
}
