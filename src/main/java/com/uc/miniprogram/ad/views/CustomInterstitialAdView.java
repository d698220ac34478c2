/*
 * Shows a full-screen interstitial made of a rounded ad picture centred in the frame and a
 * translucent close button in the top-right corner. The constructor builds the whole view and
 * starts the image load at once, taking the first image URL when the data is an InterstitialAd. A
 * tap on the close button reaches the ActionListener as the close action together with the
 * original data.
 */
package com.uc.miniprogram.ad.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import imagetarget.ImageViewTarget2;
import app.miniprogram.DrawableUtils;
import com.bravadex.android.ad.data.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uc.miniprogram.game.gameloading.RoundImageView;
import device.DeviceInfo2;

public class CustomInterstitialAdView<T> extends FrameLayout implements View.OnClickListener {
    private ActionListener listener;
    private T adData;
    private TextView closeButton;
    private RoundImageView adImage;


    public CustomInterstitialAdView(@NonNull Context context, T data, ActionListener listener) {
        super(context);
        this.listener = listener;
        this.adData = data;
        adImage = new RoundImageView(context);

        int adImageCornerRadius = DrawableUtils.dpToPxInt(4);

        adImage.setCornerRadius(adImageCornerRadius, adImageCornerRadius);

        // The shorter screen side is used as the width so the picture fits whether the device is
        // held upright or sideways.
        int screenWidth = DeviceInfo2.getMinScreenSize();

        // Height keeps a 1.78 ratio of width; for example, a 1080px width gives 1080 / 1.78 =
        // 606.7, cast down to 606px.
        LayoutParams imgParams = new LayoutParams(DeviceInfo2.getMinScreenSize(),
                (int) (screenWidth / 1.78f));
        imgParams.gravity = Gravity.CENTER;

        addView(adImage, imgParams);

        closeButton = new TextView(context);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setOnClickListener(this);
        // The close action code doubles as the button's view id, which is how onClick recognises
        // the button.
        closeButton.setId(ActionListener.ACTION_CLOSE_AD_WINDOW);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DrawableUtils.dpToPxInt(12));

        LayoutParams closeParams = new LayoutParams(
                DrawableUtils.dpToPxInt(70),
                DrawableUtils.dpToPxInt(30));
        closeParams.gravity = Gravity.RIGHT;
        // The same 11dp gap is set on the right and top, placing the 70dp by 30dp button near the
        // top-right corner.
        closeParams.rightMargin = closeParams.topMargin = DrawableUtils.dpToPxInt(11);

        addView(closeButton, closeParams);

        // A third of the shorter screen side, e.g. 360px for a 1080px side, is the smallest width
        // and height the picture is given.
        int imgWidht = screenWidth / 3;

        adImage.setMinimumWidth(imgWidht);
        adImage.setMinimumHeight(imgWidht);


        closeButton.setText(ActionListener.BTN_TXT_CLOSE);
        closeButton.setBackgroundDrawable(DrawableUtils.createRoundRect(Color.parseColor("#40FFFFFF"), 1, 0x66000000,
                DrawableUtils.dpToPxInt(16)));
        closeButton.setTextColor(0xBFFFFFFF);

        // url stays null when the data is not an InterstitialAd or has no images.
        String url = null;
        if (adData instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) adData;
            if (interstitialAd.getImageInfos() != null && !interstitialAd.getImageInfos().isEmpty()) {
                url = interstitialAd.getImageInfos().get(0).getImageUrl();
            }
        }

        ImageLoader.getInstance().displayImage(url, new ImageViewTarget2(adImage), null, new InterstitialImageListener(this));
    }


    @Override
    public void onClick(View v) {
        // Only the close button carries this id, so other taps on this view are ignored.
        if (v.getId() == ActionListener.ACTION_CLOSE_AD_WINDOW) {
            listener.onAction(ActionListener.ACTION_CLOSE_AD_WINDOW, adData);
        }
    }

    public interface ActionListener {
        /**
         * Used both as the close action code and as the close button's view id.
         */
        int ACTION_CLOSE_AD_WINDOW = 1001;
        String BTN_TXT_CLOSE = "关闭广告";

        void onAction(int action, Object actionParam);
    }


}
