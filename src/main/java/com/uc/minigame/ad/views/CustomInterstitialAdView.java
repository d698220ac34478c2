/*
 * Lays out an interstitial: a rounded image centered in a FrameLayout with a pill-shaped close
 * label at its top-right corner. The constructor builds and styles both children and starts
 * loading the first image of an InterstitialAd; for any other ad type the loader gets a null URL.
 * Tapping the close label reports action 1001 and the ad to the OnAdActionListener.
 */
package com.uc.minigame.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.bravadex.android.ad.data.InterstitialAd;
import com.uc.minigame.game.gameloading.RoundImageView;

import app.util9.DrawableUtil;
import app.util9.ImageLoaderHelper;
import device.DeviceInfo2;

public class CustomInterstitialAdView<T> extends FrameLayout implements View.OnClickListener {
    private RoundImageView imageView;
    private T ad;
    private OnAdActionListener listener;
    private TextView closeButton;

    public CustomInterstitialAdView(@NonNull Context context, T ad, OnAdActionListener onAdActionListener) {
        super(context);
        this.listener = onAdActionListener;
        this.ad = ad;
        this.imageView = new RoundImageView(context);
        int radius = DrawableUtil.dpToPxInt(4.0f);
        this.imageView.setRadius(radius, radius);
        int minScreenSize = DeviceInfo2.getMinScreenSize();
        // Width is the smaller screen side and height that width divided by 1.78, truncated; e.g.
        // 1080 px gives 1080 x 606. Gravity 17 is CENTER.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceInfo2.getMinScreenSize(), (int) (minScreenSize / 1.78f));
        layoutParams.gravity = 17;
        addView(this.imageView, layoutParams);
        this.closeButton = new TextView(context);
        this.closeButton.setGravity(17);
        this.closeButton.setOnClickListener(this);
        this.closeButton.setId(1001);
        // Unit 0 is pixels, so the already converted dp value is not scaled again.
        this.closeButton.setTextSize(0, DrawableUtil.dpToPxInt(12.0f));
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DrawableUtil.dpToPxInt(70.0f), DrawableUtil.dpToPxInt(30.0f));
        // Gravity 5 pins the label to the right; with no vertical gravity it sits at the top, 11
        // dp in from both top and right.
        layoutParams2.gravity = 5;
        layoutParams2.topMargin = DrawableUtil.dpToPxInt(11.0f);
        layoutParams2.rightMargin = layoutParams2.topMargin;
        addView(this.closeButton, layoutParams2);
        // A third of the smaller screen side, e.g. 360 px on a 1080 px screen.
        int minSize = minScreenSize / 3;
        this.imageView.setMinimumWidth(minSize);
        this.imageView.setMinimumHeight(minSize);
        this.closeButton.setText("关闭广告");
        // MEASURED_STATE_MASK is opaque black, so the third color is black with alpha round(255 x
        // 0.4) = 102.
        this.closeButton.setBackgroundDrawable(DrawableUtil.createRoundRectDrawable(Color.parseColor("#40FFFFFF"), 1, Color.argb(Math.round(Color.alpha(ViewCompat.MEASURED_STATE_MASK) * 0.4f), Color.red(ViewCompat.MEASURED_STATE_MASK), Color.green(ViewCompat.MEASURED_STATE_MASK), Color.blue(ViewCompat.MEASURED_STATE_MASK)), DrawableUtil.dpToPxInt(16.0f)));
        // -1 is opaque white; alpha round(255 x 0.75) = 191 gives white text at about 75% opacity.
        this.closeButton.setTextColor(Color.argb(Math.round(Color.alpha(-1) * 0.75f), Color.red(-1), Color.green(-1), Color.blue(-1)));
        ImageLoaderHelper.loadImage(this.ad instanceof InterstitialAd ? ((InterstitialAd) this.ad).getImageInfos().get(0).getImageUrl() : null, this.imageView, new InterstitialImageCallback(this));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Only the close label has id 1001 and this listener; the id doubles as the action code
        // passed on.
        if (view.getId() == 1001) {
            this.listener.onAction(1001, this.ad);
        }
    }

    public interface OnAdActionListener {
        void onAction(int i, Object obj);
    }
}
