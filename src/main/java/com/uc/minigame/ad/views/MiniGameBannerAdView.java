/*
 * Builds a white banner card in code: image at the left, title and description stacked beside it,
 * a gradient action button at the right and a small close icon at the top-right. initViews runs
 * from the BaseAdView constructor, and BaseAdView.bindAd later fills these protected views. Taps
 * on the close icon and the card reach onClick, which reports them to the inherited listener; the
 * close icon's touch area is widened by a posted Runnable.
 */
package com.uc.minigame.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;

import app.util9.DrawableUtil;

public class MiniGameBannerAdView extends BaseAdView<FrameLayout> {
    protected ImageView imageView;
    protected TextView descriptionView;
    protected TextView actionButton;
    protected TextView titleView;
    protected ImageView closeView;

    public MiniGameBannerAdView(Context context, String slotId) {
        super(context, slotId);
    }

    @Override // com.uc.minigame.ad.views.BaseAdView
    protected void initViews() {
        // Text column starts 97 dp from the left: 10 dp margin plus the 78 dp image plus a 9 dp
        // gap.
        int descriptionTop = DrawableUtil.dpToPxInt(44.0f);
        int textLeft = DrawableUtil.dpToPxInt(97.0f);
        int sideMargin = DrawableUtil.dpToPxInt(10.0f);
        this.container = new FrameLayout(this.context);
        this.container.setBackgroundColor(-1);
        this.imageView = new ImageView(this.context);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DrawableUtil.dpToPxInt(78.0f), DrawableUtil.dpToPxInt(62.0f));
        layoutParams.leftMargin = sideMargin;
        // Gravity 16 centers the image vertically.
        layoutParams.gravity = 16;
        this.container.addView(this.imageView, layoutParams);
        this.titleView = new TextView(this.context);
        this.titleView.setTextColor(Color.parseColor("#333333"));
        this.titleView.setSingleLine(true);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Title and description are each capped at 118 dp on one line, cut with an ellipsis.
        this.titleView.setMaxWidth(DrawableUtil.dpToPxInt(118.0f));
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-2, -2);
        // Gravity 51 is TOP|LEFT; the title sits 20 dp from the top, the description 44 dp.
        layoutParams2.gravity = 51;
        layoutParams2.leftMargin = textLeft;
        layoutParams2.topMargin = DrawableUtil.dpToPxInt(20.0f);
        this.titleView.setTextSize(0, DrawableUtil.dpToPxInt(14.0f));
        this.container.addView(this.titleView, layoutParams2);
        this.descriptionView = new TextView(this.context);
        this.descriptionView.setGravity(16);
        this.descriptionView.setTextSize(0, DrawableUtil.dpToPxInt(12.0f));
        this.descriptionView.setSingleLine(true);
        this.descriptionView.setTextColor(Color.parseColor("#555555"));
        this.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        this.descriptionView.setMaxWidth(DrawableUtil.dpToPxInt(118.0f));
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams3.leftMargin = textLeft;
        layoutParams3.topMargin = descriptionTop;
        this.container.addView(this.descriptionView, layoutParams3);
        this.actionButton = new TextView(this.context);
        this.actionButton.setText("查看详情");
        this.actionButton.setTextColor(-1);
        this.actionButton.setGravity(17);
        this.actionButton.setTextSize(0, DrawableUtil.dpToPxInt(12.0f));
        TextView textView = this.actionButton;
        int cornerRadius = DrawableUtil.dpToPxInt(16.0f);
        int parseColor = Color.parseColor("#26B9FF");
        int parseColor2 = Color.parseColor("#2696FF");
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        float f = cornerRadius;
        // Eight values are x and y radii for the four corners, all 16 dp, so the 30 dp tall button
        // gets fully rounded ends.
        float[] radii = {f, f, f, f, f, f, f, f};
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, new int[]{parseColor, parseColor2});
        gradientDrawable.setCornerRadii(radii);
        // Type 0 is a linear gradient, running left to right between the two blues.
        gradientDrawable.setGradientType(0);
        textView.setBackgroundDrawable(gradientDrawable);
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(DrawableUtil.dpToPxInt(76.0f), DrawableUtil.dpToPxInt(30.0f));
        // Gravity 21 is RIGHT|CENTER_VERTICAL, 26 dp from the right edge.
        layoutParams4.gravity = 21;
        layoutParams4.rightMargin = DrawableUtil.dpToPxInt(26.0f);
        this.container.addView(this.actionButton, layoutParams4);
        this.closeView = new ImageView(this.context);
        this.closeView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(DrawableUtil.dpToPxInt(15.0f), DrawableUtil.dpToPxInt(15.0f));
        // Gravity 53 is TOP|RIGHT, 10 dp from the right and 6 dp from the top.
        layoutParams5.gravity = 53;
        layoutParams5.rightMargin = sideMargin;
        layoutParams5.topMargin = DrawableUtil.dpToPxInt(6.0f);
        this.closeView.setImageDrawable(this.context.getResources().getDrawable(R.drawable.minigame_banner_close));
        this.container.addView(this.closeView, layoutParams5);
        this.closeView.setOnClickListener(this);
        // Image, texts and action button get no listener, so taps on them fall to the card and
        // only the close icon is told apart in onClick.
        this.container.setOnClickListener(this);
        // Enlarge the close button's touch area once it is laid out.
        int touchExtension = DrawableUtil.dpToPxInt(6.0f);
        View closeButton = this.closeView;
        // The close icon was just added to the container, so a parent exists; posting reads its
        // hit rect later rather than from the unmeasured view. With 6 dp per side the 15 dp icon
        // gets a 27 dp touch area.
        if (closeButton.getParent() != null) {
            ((View) closeButton.getParent()).post(new MiniGameMixedBannerAdView$2(closeButton, touchExtension, touchExtension, touchExtension, touchExtension));
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Both events pass the slot id and the last bound ad, which is null before bindAd; the
        // close tap adds a null map.
        if (view == this.closeView) {
            this.listener.onAdEventWithParams(this, this.slotId, this.adData, null);
        } else if (view == this.container) {
            this.listener.onAdEvent(this, this.slotId, this.adData);
        }
    }
}
