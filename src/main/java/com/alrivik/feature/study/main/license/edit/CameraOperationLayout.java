/*
 * Builds a rounded banner with a peach gradient that holds a member icon, a one-line title and a
 * right arrow. The whole inner row is one click target. A tap first calls
 * ScanMemberUtils.openUrlInBizWindow with the tracking id given at construction, then forwards the
 * click to the optional listener. The listener can be set or replaced at any time after
 * construction, because the click handler reads the field when the tap happens.
 */
package com.alrivik.feature.study.main.license.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class CameraOperationLayout extends LinearLayout {

    private final String trackingId;
    /**
     * May stay null, and then a row tap only opens the window.
     */
    private OnClickListener itemClickListener;

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CameraOperationLayout(Context context, String title, String trackingId) {
        this(context, title, trackingId, DimenUtil.dpToPx(24));
    }

    public CameraOperationLayout(Context context, String title, String trackingId, int layoutWeight) {
        super(context);
        this.trackingId = trackingId;
        this.setGravity(Gravity.TOP);
        GradientDrawable drawable1 = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFFFF1E2, 0xFFFFE8D1}
        );
        drawable1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable1.setCornerRadius(DimenUtil.dpToPx(16));
        this.setBackgroundDrawable(drawable1);

        LinearLayout layout2 = new LinearLayout(getContext());
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // The inner row fills the width and is fixed at 32dp high, and the children below are
        // centred vertically inside it.
        addView(layout2, new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(32)));

        ImageView cameraOperationIcon = new ImageView(context);
        cameraOperationIcon.setImageResource(CameraMemberHelper.getMemberIconRes());
        LayoutParams cameraOperationIconLayoutParams = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
        cameraOperationIconLayoutParams.leftMargin = DimenUtil.dpToPx(12);
        cameraOperationIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        layout2.addView(cameraOperationIcon, cameraOperationIconLayoutParams);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setTextColor(Color.parseColor("#7E4C53"));
        titleView.setText(title);
        // Weight 1 lets the title take all the width the two fixed-size icons leave, which pushes
        // the arrow to the right edge.
        LayoutParams titleViewLayoutParams = new LayoutParams(-2, -2, 1);
        titleViewLayoutParams.leftMargin = DimenUtil.dpToPx(4);
        titleViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        layout2.addView(titleView, titleViewLayoutParams);

        ImageView moreImageView = new ImageView(context);
        moreImageView.setImageDrawable(ResourceUtil.getDrawable("icon_right_arrow_vip.png"));
        LayoutParams MoreImageViewLayoutParams = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        MoreImageViewLayoutParams.rightMargin = DimenUtil.dpToPx(10);
        MoreImageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The params are set on the view before addView(View), and that call keeps params the
        // child already has.
        moreImageView.setLayoutParams(MoreImageViewLayoutParams);
        layout2.addView(moreImageView);

        // The listener is on the inner row, so only taps inside the 32dp strip trigger it, and the
        // window opens before the external listener runs.
        layout2.setOnClickListener(v -> {
            ScanMemberUtils.openUrlInBizWindow(trackingId);
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        });
    }

}
