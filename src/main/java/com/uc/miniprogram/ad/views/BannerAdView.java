/*
 * Builds a white banner ad row by hand: a picture on the left, a title and a description beside
 * it, a gradient action button on the right and a small close icon in the top-right corner.
 * createView runs once from the base constructor and fills the protected view fields, which
 * BaseAdView.bindAd later fills with text and an image. Taps on the close icon and the container
 * both come to onClick, which forwards them to the listener with the slot id and the currently
 * bound ad data.
 */
package com.uc.miniprogram.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import app.miniprogram.DrawableUtils;
import com.bririlin.browser.R;

/**
 * Sizes below are dp converted to pixels; the text column starts at 97dp, which is the 10dp image
 * margin plus the 78dp image width plus a 9dp gap.
 */
public class BannerAdView extends BaseAdView<FrameLayout> {
    /**
     * These views are protected so that BaseAdView.bindAd can set their content after a cast to
     * this class.
     */
    protected ImageView adImage;
    protected TextView titleText;
    protected TextView descText;
    protected TextView actionButton;
    protected ImageView closeButton;

    public BannerAdView(Context context, String slotId) {
        super(context, slotId);
    }

    @Override
    protected void createView() {
        // The description sits 44dp from the top, below the title that starts 20dp from the top,
        // so the two lines stack without overlapping.
        int descTopMargin = DrawableUtils.dpToPxInt(44);
        int textLeftMargin = DrawableUtils.dpToPxInt(97);
        int normalMargin = DrawableUtils.dpToPxInt(10);

        container = new FrameLayout(context);
        container.setBackgroundColor(0xFFFFFFFF);
        adImage = new ImageView(context);

        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imgParams = new LayoutParams(DrawableUtils.dpToPxInt(78), DrawableUtils.dpToPxInt(62));

        imgParams.leftMargin = normalMargin;
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(adImage, imgParams);

        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Title and description share a 118dp maximum width, so long text is cut to one line
        // ending in an ellipsis rather than running under the action button.
        titleText.setMaxWidth(DrawableUtils.dpToPxInt(118));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.TOP | Gravity.LEFT;
        titleParams.leftMargin = textLeftMargin;
        titleParams.topMargin = DrawableUtils.dpToPxInt(20);
        // Text sizes are passed in pixels after a dp conversion, so they follow screen density but
        // ignore the user's font scale.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPxInt(14));
        container.addView(titleText, titleParams);

        descText = new TextView(context);
        descText.setGravity(Gravity.CENTER_VERTICAL);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPxInt(12));
        descText.setSingleLine(true);
        descText.setTextColor(Color.parseColor("#555555"));
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setMaxWidth(DrawableUtils.dpToPxInt(118));
        LayoutParams descParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.leftMargin = textLeftMargin;
        descParams.topMargin = descTopMargin;
        container.addView(descText, descParams);

        actionButton = new TextView(context);
        // bindAd replaces this default label once an ad is bound.
        actionButton.setText("查看详情");
        actionButton.setTextColor(Color.WHITE);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPxInt(12));

        int radius = DrawableUtils.dpToPxInt(16);

        int colorTop = Color.parseColor("#26B9FF");
        int colorBottom = Color.parseColor("#2696FF");
        int[] colors = new int[]{colorTop, colorBottom};

        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;

        // All eight corner values are the same 16dp radius, so each of the four corners is rounded
        // equally.
        float[] radss = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setCornerRadii(radss);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        actionButton.setBackgroundDrawable(gradientDrawable);
        // The button is 76dp by 30dp, vertically centred, and kept 26dp from the right edge.
        LayoutParams actionParams = new LayoutParams(DrawableUtils.dpToPxInt(76), DrawableUtils.dpToPxInt(30));
        actionParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        actionParams.rightMargin = DrawableUtils.dpToPxInt(26);
        container.addView(actionButton, actionParams);

        closeButton = new ImageView(context);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // The close icon is only 15dp square, which is why its touch area is enlarged below.
        LayoutParams closeParams = new LayoutParams(DrawableUtils.dpToPxInt(15), DrawableUtils.dpToPxInt(15));
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeParams.rightMargin = normalMargin;
        closeParams.topMargin = DrawableUtils.dpToPxInt(6);
        closeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.minigame_banner_close));

        container.addView(closeButton, closeParams);

        // The action button and text views get no listener of their own, so taps on them reach the
        // container and count as an ad click.
        closeButton.setOnClickListener(this);
        container.setOnClickListener(this);

        // Enlarge the close button's touch area once it is laid out.
        int offset = DrawableUtils.dpToPxInt(6);
        // closeButton was just added to container, so its parent is that container; posting to it
        // lets the runnable read the button's bounds after layout.
        View touchView = closeButton;
        if (touchView.getParent() != null) {
            ((View) touchView.getParent()).post(new MiniProgramMixedBannerAdView$2(touchView,
                    offset, offset, offset, offset));
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity, so only the two views given this listener can reach
        // the listener callbacks.
        if (v == closeButton) {
            listener.onAdClosed(this, slotId, adData, null);
        } else if (v == container) {
            listener.onAdClicked(this, slotId, adData);
        }
    }
}
